/*
 * Checks that a location fix is reported to the server together with the zone that holds it, that
 * the call is written to the location log, and that the logged call then counts as contact in
 * AlivenessMonitor. The monitor is not reachable through the app, so it is taken from EventBus's
 * private table of registered subscribers and reset first; only a value the call itself sets can
 * then satisfy the final wait.
 */
package app.api;

import com.google.gson.JsonObject;
import com.renteno.rtdispatch.db.DB;
import com.renteno.rtdispatch.db.LocationLog;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;

import java.lang.reflect.Field;
import java.util.Map;

import java.util.List;

import app.core.LocationHostTestBase;
import app.ui2.AlivenessMonitor;

import static org.junit.Assert.assertEquals;

/** Job: positions go to api/vps/SetPosiLoc with the zone code; each call is logged and counts as server contact. */
public class PositionSendTaskTest extends LocationHostTestBase {

    @Test
    public void aFixIsSentWithItsZoneCodeAndStoredInTheLocationLog() {
        signIn();
        AlivenessMonitor monitor = subscriber(AlivenessMonitor.class);
        // Resetting the ping time to 0 and the state to 300 means that only a new contact can
        // produce state 100 and a positive ping time.
        monitor.lastPingTime = 0;
        monitor.serverState = 300;
        // This point lies in the BOUNDARY zone, so the request and the log row must both name
        // BOUNDARY.
        fix(32.00, 34.75, false);
        await("the position report", () -> !server.received("/api/vps/SetPosiLoc").isEmpty());
        JsonObject sent = server.received("/api/vps/SetPosiLoc").get(0);
        assertEquals("BOUNDARY", sent.get("zonecode").getAsString());
        assertEquals(32.00, sent.getAsJsonObject("position").get("latitude").getAsDouble(), 1e-9);
        await("the location log row", () -> DB.DEFAULT.getSession().getLocationLogDao().count() > 0);
        List<LocationLog> rows = DB.DEFAULT.getSession().getLocationLogDao().loadAll();
        // The result code is stored as the string "0" for this successful call.
        assertEquals("0", rows.get(0).getResultCode());
        assertEquals("BOUNDARY", rows.get(0).getZonecode());
        // The log stores the timeout as the channel's default timeout times 1000.
        assertEquals(String.valueOf(VpsChannel.INSTANCE.getDefaultTimeout() * 1000), rows.get(0).getCallTimeout());
        // AlivenessMonitor takes the logged call as contact with the server
        await("the server contact", () -> monitor.serverState == 100 && monitor.lastPingTime > 0);
    }

    /** The app object of that class registered on the event bus (the app keeps no other reference). */
    private static <T> T subscriber(Class<T> type) {
        try {
            // typesBySubscriber is a private map whose keys are the registered subscriber objects;
            // the first key of the requested type is returned.
            Field field = EventBus.class.getDeclaredField("typesBySubscriber");
            field.setAccessible(true);
            for (Object subscriber : ((Map<?, ?>) field.get(EventBus.getDefault())).keySet()) {
                if (type.isInstance(subscriber)) {
                    return type.cast(subscriber);
                }
            }
        } catch (ReflectiveOperationException e) {
            // A missing field or a blocked access fails the test instead of surfacing as a checked
            // exception.
            throw new AssertionError(e);
        }
        throw new AssertionError("no " + type.getSimpleName() + " on the bus");
    }
}
