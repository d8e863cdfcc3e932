/*
 * Checks that location updates outlive a sign-out by the configured silent time. The server config
 * gets a 3000 ms silent time, and a fix outside the boundary then forces a sign-out. The looper
 * clock is moved on past the sign-out step by step, so the callback's removal can be pinned
 * between 2 s and 3 s.
 */
package app.core;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

/** Job: after a sign-out, tracking goes on for the configured silent time, then stops. */
public class SilentTrackingTest extends LocationHostTestBase {

    @Test
    public void signOutStopsTheUpdatesAfterTheConfiguredDelay() {
        JsonObject section = new JsonObject();
        section.addProperty("silent_track_time_after_signout", 3000);
        // A new config section sets the silent tracking time to 3000 ms.
        server.data().getAsJsonObject("config").getAsJsonArray("sections").add(section);
        signIn();
        // The config must arrive before the fix, so the sign-out uses the 3000 ms value.
        await("the config", () -> !server.received("/api/avi/GetLastConfig").isEmpty());
        fix(31.90, 34.60, false); // outside the boundary: signed out 4 s later
        await("the sign-out", () -> {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            return !server.received("/api/aviauth/expiretoken").isEmpty();
        });
        // 2000 ms after the sign-out call the callback is still registered; 1000 ms later, 3000 ms
        // in all, it is gone.
        ShadowLooper.idleMainLooper(2000, TimeUnit.MILLISECONDS);
        assertNotNull(FusedHost.callback);
        ShadowLooper.idleMainLooper(1000, TimeUnit.MILLISECONDS);
        assertNull(FusedHost.callback);
    }
}
