/*
 * Signs in and sends a fix outside the GPS boundary, which must show a warning alert. Going back
 * inside closes it, and going out again shows a new one. Pressing OK reports the vehicle as not
 * alive for OutOfBoundary, expires the token on the fake server and leads to the login screen.
 */
package com.renteno.rtdispatch;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import app.core.LocationHostTestBase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Job: a fix outside the GPS boundary warns on the main screen and signs the driver out. */
public class BoundaryWarningTest extends LocationHostTestBase {

    @Test
    public void aFixOutsideTheBoundaryWarnsAndOkSignsOut() {
        signIn();
        fix(31.90, 34.60, false);
        // A one-element array lets the lambda hand back the dialog it found.
        Dialog[] dialog = new Dialog[1];
        await("the boundary warning", () -> (dialog[0] = ShadowDialog.getLatestDialog()) instanceof AlertDialog && dialog[0].isShowing());
        TextView message = dialog[0].findViewById(android.R.id.message);
        assertTrue(message.getText().toString().startsWith("You are out of the location boundary"));
        // back inside before the sign-out, the warning closes; out again, it warns again
        fix(32.08, 34.83, false);
        await("the warning closed", () -> !dialog[0].isShowing());
        // The first dialog is kept so the next await needs a new dialog object, not the old one
        // shown again.
        Dialog first = dialog[0];
        fix(31.90, 34.60, false);
        await("the second warning", () -> (dialog[0] = ShadowDialog.getLatestDialog()) != first && dialog[0].isShowing());
        ((AlertDialog) dialog[0]).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        await("the aliveness report", () -> !server.received("/api/avi/SetVehicleAliveness").isEmpty());
        JsonObject aliveness = server.received("/api/avi/SetVehicleAliveness").get(0);
        // The report is checked on its first recorded request: alive false with the reason
        // OutOfBoundary.
        assertEquals("false", aliveness.get("alive").getAsString());
        assertEquals("OutOfBoundary", aliveness.get("alivenessChangeReason").getAsString());
        await("the token expired", () -> server.tokens.isEmpty());
        Activity[] screen = new Activity[1];
        // Screens are taken in turn until a LoginActivity is opened.
        await("the login screen", () -> (screen[0] = next()) instanceof LoginActivity);
    }
}
