/*
 * Tests the Exit menu item with send-position turned off. The test builds the foreground service
 * from the launch's start request and turns monitoring on. It then clicks Exit and expects, with
 * no delay, the login screen to finish, a MainEmptyActivity to open and finish, the service to
 * stop itself and location requests to end.
 */
package com.renteno.rtdispatch;

import android.app.Activity;

import app.support.PreferenceSettings;

import com.galravan.lib.mobile.agiledroid.ForegroundService;
import com.galravan.lib.mobile.agiledroid.MainEmptyActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import testsupport.AppTestBase;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The login screen's Exit menu item with send-position off ends the app at once. */
public class ExitMenuTest extends AppTestBase {

    @Test
    public void exitMenuItemEndsTheApp() {
        // Set before launch so the app starts with it; the Back-key test keeps it on and must wait
        // out stopDelayMs instead.
        PreferenceSettings.instance.putBoolean("send_position", false);
        Activity login = launch();
        // the host starts the service LaunchHandler asked for
        ForegroundService service = Robolectric.buildService(ForegroundService.class,
                shadowOf(app).getNextStartedService()).create().startCommand(0, 1).get();
        app.setMonitoringEnabled(true);
        // Without this the final assertFalse could pass even if tracking had never started.
        assertTrue("tracking runs before the exit", app.locationTracker.requesting);

        shadowOf(login).clickMenuItem(R.id.exit);
        Activity trampoline = next();

        assertTrue(login.isFinishing());
        assertTrue(trampoline instanceof MainEmptyActivity);
        assertTrue(trampoline.isFinishing());
        assertTrue(shadowOf(service).isStoppedBySelf());
        assertFalse(app.locationTracker.requesting);
    }
}
