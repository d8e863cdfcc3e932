/*
 * Covers the launcher start with no one signed in. The first test checks that startup built its
 * controllers and the three database tables. It then checks that launching opens LoginActivity and
 * asks for ForegroundService. The second test denies background location with the rationale flag
 * on, finds the explanation among all shown dialogs by its message, presses OK, and checks that
 * only that permission was requested again.
 */
package com.renteno.rtdispatch;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.galravan.lib.mobile.agiledroid.ForegroundService;
import com.renteno.rtdispatch.db.DB;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import testsupport.AppTestBase;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The launcher start with no one signed in: App.onCreate has run in full, the login screen opens, the service starts. */
public class LaunchTest extends AppTestBase {

    @Test
    public void launcherStartOpensLoginScreenAndStartsService() {
        assertNotNull("MainApplication.onCreate ran to its end", app.zoneRegistry);
        assertNotNull("App.onCreate built the main controllers", app.mainController);
        // The bound names limit the sqlite_master query to the three expected tables, so a count
        // of 3 means all of them exist.
        try (Cursor tables = DB.DEFAULT.getDb().rawQuery("SELECT name FROM sqlite_master WHERE name IN (?, ?, ?)",
                new String[]{"MESSAGE_INFO", "LOCATION_LOG", "ZONE_INFO"})) {
            assertEquals(3, tables.getCount());
        }

        Activity screen = launch();

        assertTrue(String.valueOf(screen), screen instanceof LoginActivity);
        // getNextStartedService takes the first queued start request off the queue.
        Intent service = shadowOf(app).getNextStartedService();
        assertNotNull("ForegroundService started", service);
        assertEquals(ForegroundService.class.getName(), service.getComponent().getClassName());
    }

    /** A permission the driver refused once is explained, and asked for again when they press OK. */
    @Test
    public void refusedPermissionIsAskedForAgainAfterItsExplanation() {
        String background = Manifest.permission.ACCESS_BACKGROUND_LOCATION;
        setUpDevice();
        shadowOf(app).denyPermissions(background);
        // The rationale flag marks the permission as refused before, which is what makes the app
        // explain it before asking.
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(background, true);

        Activity login = openLogin();
        AlertDialog explanation = null;
        // Several dialogs can be shown at once, so each is matched by its message instead of
        // taking the latest.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            TextView message = dialog.findViewById(android.R.id.message);
            if (message != null && message.getText().toString().equals("The app needs the ACCESS_BACKGROUND_LOCATION permission to work.")) {
                explanation = (AlertDialog) dialog;
            }
        }
        assertNotNull("the explanation", explanation);
        explanation.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        // Only the background permission is asked for again, not the whole set.
        assertArrayEquals(new String[]{background}, shadowOf(login).getLastRequestedPermission().requestedPermissions);
    }
}
