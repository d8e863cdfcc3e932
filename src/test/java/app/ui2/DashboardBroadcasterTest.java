/*
 * Checks that a signed-in driver's main screen is shared with a companion package by broadcast,
 * and that the companion's own broadcasts are acted on. A config section on the fake server
 * carries the companion's settings. The package manager is given a launcher activity for the
 * companion so that it can be started. The single test then runs in order, because each step
 * relies on the state the last one left. The steps are automatic sharing and an alive signal, a
 * full flash of values and settings, availability set from the companion, the overlay hidden in
 * the background, and a delayed relaunch.
 */
package app.ui2;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.widget.Switch;
import android.widget.TextView;

import com.galravan.lib.mobile.agiledroid.ForegroundService;
import com.google.gson.JsonObject;
import com.renteno.rtdispatch.MainActivity;
import com.renteno.rtdispatch.R;
import com.renteno.rtdispatch.core.App;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPackageManager;

import java.util.concurrent.TimeUnit;

import app.api.OverlayController;
import testsupport.AppTestBase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class DashboardBroadcasterTest extends AppTestBase {
    private static final String DASHBOARD = "com.renteno.rtdispatch.broadcast.dashboard.";
    private static final String COMPANION = "com.renteno.rtpro";

    /**
     * Robolectric records the service the login screen starts but does not run it, so the service
     * is built and started by hand with flags 0 and start id 1. Only then does sign-in happen. The
     * returned MainActivity is made visible so that its views can be looked up.
     */
    private ActivityController<MainActivity> signInWithService() {
        setUpDevice();
        android.app.Activity login = launch();
        Robolectric.buildService(ForegroundService.class, shadowOf(app).getNextStartedService()).create().startCommand(0, 1);
        signIn(login, DRIVER, PASSWORD);
        return Robolectric.buildActivity(MainActivity.class, awaitMain()).setup().visible();
    }

    /** The last broadcast to the companion app with this action and extra, or null. */
    private Intent sent(String action, String extra) {
        Intent found = null;
        // Every match overwrites found, so the latest broadcast wins. Broadcasts to any other
        // package are ignored, and a null extra matches any intent with the action.
        for (Intent intent : shadowOf(app).getBroadcastIntents()) {
            if (intent.getAction().equals(action) && COMPANION.equals(intent.getPackage()) && (extra == null || intent.hasExtra(extra))) {
                found = intent;
            }
        }
        return found;
    }

    @Test
    public void mainScreenIsSharedWithTheCompanionApp() {
        // the companion's settings come with the server's config
        JsonObject cids = new JsonObject();
        cids.addProperty("CIDS_ServerIPAddress", "cids.fleet.example");
        cids.addProperty("CIDS_VehicleNumber", "V-107");
        cids.addProperty("CIDS_OrderAcceptanceDeadline", "30");
        cids.addProperty("CIDS_AirportZone", "HOT1");
        // The section is added before sign-in so that it arrives with the first config fetch.
        server.data().getAsJsonObject("config").getAsJsonArray("sections").add(cids);
        ComponentName companion = new ComponentName(COMPANION, COMPANION + ".DashboardActivity");
        ShadowPackageManager packages = shadowOf(app.getPackageManager());
        // This registers the companion's activity with a MAIN/LAUNCHER filter so that
        // package-manager lookups for it resolve. The final assertion expects exactly this
        // component to be started.
        packages.addActivityIfNotPresent(companion);
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        packages.addIntentFilterForActivity(companion, launcher);

        // sharing is switched on by the vehicle config (gps_broadcast_enabled), then each change is sent
        ActivityController<MainActivity> main = signInWithService();
        MainActivity screen = main.get();
        await("driver and availability on the main screen", () -> "Dana".contentEquals(((TextView) screen.findViewById(R.id.driver_name)).getText())
                && ((Switch) screen.findViewById(R.id.vehicle_availability)).isChecked());
        // The first call only checks that a match exists. The second reads the value, which must
        // be the queue position 2 from the fake server's data.
        await("queue position shared", () -> sent(DASHBOARD + "data", "position_queue_text") != null
                && "2".equals(sent(DASHBOARD + "data", "position_queue_text").getStringExtra("position_queue_text")));
        await("alive signal", () -> sent(DASHBOARD + "alive", null) != null);

        // the companion asks for everything: all values and its settings
        shadowOf(app).clearBroadcastIntents();
        app.sendBroadcast(new Intent(DASHBOARD + "data.flash"));
        // Idling runs the receivers on the main looper, so the assertions below need no await.
        ShadowLooper.idleMainLooper();
        Intent all = sent(DASHBOARD + "data", null);
        assertEquals("Dana", all.getStringExtra("driver_name_text"));
        assertEquals("2", all.getStringExtra("position_queue_text"));
        assertTrue(all.getBooleanExtra("vehicle_availability_checked", false));
        Intent settings = sent("com.renteno.rtdispatch.broadcast.cids.settings", null);
        assertEquals("cids.fleet.example", settings.getStringExtra("SERVER_IP"));
        assertEquals("V-107", settings.getStringExtra("VEHILCE_NO"));
        assertEquals("30", settings.getStringExtra("DISPATCH_ACCEPT_ORDER_TIME"));
        assertEquals("HOT1", settings.getStringExtra("AIRPORT_ZONES"));

        // the companion's availability switch goes to the server without a question
        app.sendBroadcast(new Intent(DASHBOARD + "available").putExtra("checked", false));
        await("availability sent", () -> !server.received("/api/avi/SetVehicleAvailability").isEmpty());
        assertEquals("false", server.received("/api/avi/SetVehicleAvailability").get(0).get("available").getAsString());
        await("new state shared", () -> sent(DASHBOARD + "data", "vehicle_availability_checked") != null
                && !sent(DASHBOARD + "data", "vehicle_availability_checked").getBooleanExtra("vehicle_availability_checked", true));

        // in the background, the companion's data request hides the overlay for 7 s
        main.pause().stop();
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
        assertTrue(OverlayController.overlayVisible);
        app.sendBroadcast(new Intent(DASHBOARD + "data.req"));
        ShadowLooper.idleMainLooper();
        assertFalse(OverlayController.overlayVisible);
        // The overlay comes back only after the full 7 s of looper time.
        ShadowLooper.idleMainLooper(7, TimeUnit.SECONDS);
        assertTrue(OverlayController.overlayVisible);

        // the relaunch runnable starts the companion app 3 s later
        shadowOf(app).clearNextStartedActivities();
        new DelayedRelaunchRunnable(new RelaunchTarget(((App) app).mainController)).run();
        // Nothing is started at once; the companion appears only after 3 s of looper time.
        assertNull(shadowOf(app).peekNextStartedActivity());
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        Intent started = shadowOf(app).getNextStartedActivity();
        assertNotNull(started);
        assertEquals(companion, started.getComponent());
    }
}
