/*
 * With the fake server stopped, confirming unavailability leaves the switch disabled. After 20 s
 * of looper time the switch must be enabled again and a timeout toast shown.
 */
package com.renteno.rtdispatch;

import android.content.DialogInterface;
import android.widget.Switch;

import androidx.appcompat.app.AlertDialog;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class AvailabilityTimeoutTest extends SignedInScreen {
    @Test
    public void availabilityTimeoutReenablesTheSwitch() {
        MainActivity main = signIn();
        Switch availability = main.findViewById(R.id.vehicle_availability);
        await("the switch", () -> availability.isChecked() && availability.isEnabled());
        // The server is stopped before the click, so the request never gets a reply.
        server.stop();
        availability.performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertFalse(availability.isEnabled());
        // 20 s of main-looper time is enough for the timeout to have fired.
        ShadowLooper.idleMainLooper(20, TimeUnit.SECONDS);
        assertTrue(availability.isEnabled());
        assertEquals("Availability request timeout.", ShadowToast.getTextOfLatestToast());
    }
}
