/*
 * Tests the Back-key exit from the login screen. Launching asks for the foreground service, and
 * the test builds that service itself from the queued start intent. Back then opens a confirm
 * dialog, and its positive button finishes the screen. Location requests and the service must keep
 * running after the screen finishes. They stop only once the main looper has been advanced by
 * config.stopDelayMs, and then a MainEmptyActivity opens and finishes at once.
 */
package com.renteno.rtdispatch;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.KeyEvent;

import androidx.appcompat.app.AlertDialog;

import com.galravan.lib.mobile.agiledroid.ForegroundService;
import com.galravan.lib.mobile.agiledroid.MainEmptyActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.time.Duration;

import testsupport.AppTestBase;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The Back key's confirm on the login screen with send-position on (the default): tracking and the
 * service go on for the silent-track time, then stop and the app ends.
 */
public class ExitBackKeyTest extends AppTestBase {

    @Test
    public void backKeyConfirmKeepsTrackingForTheSilentTimeThenEndsTheApp() {
        Activity login = launch();
        // Robolectric does not run a started service by itself, so the service is created from the
        // intent the launch queued; without it isStoppedBySelf would have no service to check.
        ForegroundService service = Robolectric.buildService(ForegroundService.class,
                shadowOf(app).getNextStartedService()).create().startCommand(0, 1).get();
        app.setMonitoringEnabled(true);

        // Down and up are both sent because the platform handles Back on the key-up of a complete
        // press.
        login.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        login.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        // Showing the dialog is posted work, which runs only when the main looper is idled.
        ShadowLooper.idleMainLooper();
        assertFalse("Back only asks", login.isFinishing());
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();

        assertTrue(login.isFinishing());
        assertTrue("tracking goes on", app.locationTracker.requesting);
        assertFalse("the service goes on", shadowOf(service).isStoppedBySelf());

        // The checks above show nothing stops early; advancing the clock by exactly the configured
        // delay is what fires the stop.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(app.config.stopDelayMs));

        assertFalse(app.locationTracker.requesting);
        assertTrue(shadowOf(service).isStoppedBySelf());
        Activity trampoline = next();
        assertTrue(trampoline instanceof MainEmptyActivity);
        assertTrue(trampoline.isFinishing());
    }
}
