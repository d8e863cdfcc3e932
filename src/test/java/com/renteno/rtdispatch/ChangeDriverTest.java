/*
 * Signs one driver in, then uses Change driver from the main screen's menu to sign in again after
 * the server's first name has changed. The test checks that the stored driver row is replaced
 * rather than added to. It also checks that the second token request carries change_driver, that
 * the stored name is unchanged, and that the main screen stays open.
 */
package com.renteno.rtdispatch;

import android.app.Activity;
import android.content.Intent;

import com.renteno.rtdispatch.db.DB;
import com.renteno.rtdispatch.db.DriverInfo;

import org.junit.Test;

import java.util.List;

import app.events.EventBusHelper;
import app.support.PreferenceSettings;
import testsupport.AppTestBase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 8: Change driver from the main screen signs the new driver in and returns to the main screen. */
public class ChangeDriverTest extends AppTestBase {

    @Test
    public void changeDriverReplacesStoredDriverAndReturnsToMainScreen() {
        setUpDevice();
        Activity first = launch();
        signIn(first, DRIVER, PASSWORD);
        // Peeking only waits for the start; next() then opens the screen.
        await("main screen", () -> shadowOf(app).peekNextStartedActivity() != null);
        Activity main = next();
        assertTrue(String.valueOf(main), main instanceof MainActivity);
        EventBusHelper.unregister(first); // as its onPause would, which Robolectric does not run on finish()
        await("first driver stored", () -> DB.DEFAULT.getSession().getDriverInfoDao().loadAll().size() == 1);

        // The new first name makes the replaced row tell apart from the old one.
        server.data().getAsJsonObject("driver").addProperty("FirstName", "Noa");
        shadowOf(main).clickMenuItem(R.id.change_driver);
        // A peek leaves the intent queued so next() can still open the login screen.
        Intent intent = shadowOf(app).peekNextStartedActivity();
        assertTrue(intent.getBooleanExtra("ChangeDriver", false));
        LoginActivity login = (LoginActivity) next();
        signIn(login, DRIVER, PASSWORD);
        await("driver replaced", () -> login.isFinishing());
        await("new driver stored", () -> {
            // There must be exactly one row with the new name; two rows would mean it was added,
            // not replaced.
            List<DriverInfo> drivers = DB.DEFAULT.getSession().getDriverInfoDao().loadAll();
            return drivers.size() == 1 && "Noa".equals(drivers.get(0).getFirstName());
        });
        // Index 1 is the second token request, the one made by the change.
        assertTrue(server.received("/api/aviauth/gettokenEx").get(1).get("change_driver").getAsBoolean());
        assertEquals("driver1", PreferenceSettings.instance.getString("name"));
        assertFalse(main.isFinishing());
    }
}
