/*
 * Covers the device key read from a QR code. A refused sign-in offers a scan, the test plays the
 * scanner's reply, and the login screen stores the last path segment of the scanned text as
 * QrCode_Key. It then shows the clear item and adds the key as a QR identifier to each later
 * sign-in until that item clears it. A scan with no path segment is rejected with a message and
 * stores nothing.
 */
package com.renteno.rtdispatch;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.MenuItem;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.zxing.integration.android.IntentIntegrator;
import com.journeyapps.barcodescanner.CaptureActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;

import app.support.PreferenceSettings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 5: the QR device key, scanned from the refused sign-in's alert and sent with the next sign-in. */
public class QrKeyTest extends AccountTestBase {

    /** The refused sign-in's "Scan QR-Code" starts the scanner; the test answers as the scanner app does. */
    private void scan(Activity login, String contents) {
        refused(login, "wrong-pass");
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        // Idling lets the click's start of the scanner be issued before the started intents are
        // read.
        ShadowLooper.idleMainLooper();
        ShadowActivity.IntentForResult scanner;
        // Intents started earlier are drained until one targets CaptureActivity; an intent with no
        // component counts as no match, and running out ends the loop with null.
        do {
            scanner = shadowOf(login).getNextStartedActivityForResult();
        } while (scanner != null && !CaptureActivity.class.getName().equals(scanner.intent.getComponent() == null ? null : scanner.intent.getComponent().getClassName()));
        assertTrue("the scanner started", scanner != null);
        assertEquals(IntentIntegrator.REQUEST_CODE, scanner.requestCode);
        // The shown screen is paused while the reply is delivered and resumed after it, as when
        // the scanner app is in front, so the result comes in the lifecycle order a device uses.
        shown.pause();
        shadowOf(login).receiveResult(scanner.intent, Activity.RESULT_OK,
                new Intent().putExtra("SCAN_RESULT", contents).putExtra("SCAN_RESULT_FORMAT", "QR_CODE"));
        shown.resume();
        // 300 ms of main-looper time lets the key be stored and the menu refreshed before the
        // caller checks them.
        ShadowLooper.idleMainLooper(300, java.util.concurrent.TimeUnit.MILLISECONDS);
    }

    /**
     * Returns the key of the QR identifier in the latest gettokenEx request, or null when that
     * request carries none; at least one sign-in must have been received, since get(size - 1)
     * fails on an empty list.
     */
    private String sentQrKey() {
        List<JsonObject> signIns = server.received("/api/aviauth/gettokenEx");
        for (JsonElement identifier : signIns.get(signIns.size() - 1).getAsJsonArray("identifiers")) {
            if (identifier.getAsJsonObject().get("type").getAsString().equals("QR")) {
                return identifier.getAsJsonObject().get("key").getAsString();
            }
        }
        return null;
    }

    @Test
    public void scannedKeyIsSentWithTheNextSignInUntilCleared() {
        Activity login = loginScreen();
        // The looper time lets the options menu be built, so clearQrItem has its MenuItem to read.
        ShadowLooper.idleMainLooper(100, java.util.concurrent.TimeUnit.MILLISECONDS);
        MenuItem clearQr = ((LoginActivity) login).clearQrItem.menuItem;
        assertFalse(clearQr.isVisible());
        // The key is the last path segment: text ending in /devices/KEY-42 yields KEY-42.
        scan(login, "https://fleet.example/devices/KEY-42");
        assertEquals("KEY-42", PreferenceSettings.instance.getString("QrCode_Key"));
        assertTrue(clearQr.isVisible());

        // A refused sign-in is enough here, because only the request body is checked, not the
        // result.
        refused(login, "wrong-pass");
        assertEquals("KEY-42", sentQrKey());

        shadowOf(login).clickMenuItem(R.id.clearQR);
        ShadowLooper.idleMainLooper(300, java.util.concurrent.TimeUnit.MILLISECONDS);
        assertNull(PreferenceSettings.instance.getString("QrCode_Key"));
        assertFalse(clearQr.isVisible());
        refused(login, "wrong-pass");
        assertNull(sentQrKey());
    }

    @Test
    public void scanWithoutPathSegmentsShowsInvalidQrFormat() {
        Activity login = loginScreen();
        // A lone slash has no path segment to take a key from.
        scan(login, "/");
        assertEquals("Invalid QR Format!", shownDialog());
        assertNull(PreferenceSettings.instance.getString("QrCode_Key"));
    }
}
