package com.renteno.rtdispatch;

import android.content.DialogInterface;
import android.widget.Switch;

import androidx.appcompat.app.AlertDialog;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class AvailabilitySwitchTest extends SignedInScreen {
    @Test
    public void availabilitySwitchAsksSendsAndShowsTheResult() {
        MainActivity main = signIn();
        Switch availability = main.findViewById(R.id.vehicle_availability);
        await("the switch", () -> availability.isChecked() && availability.isEnabled());
        availability.performClick();
        // In the queue (position 2): going unavailable asks first; the switch stays until then.
        assertTrue(availability.isChecked());
        assertTrue(dialogText(), dialogText().contains("out of the queue"));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertFalse(availability.isEnabled());
        await("the request", () -> !server.received("/api/avi/SetVehicleAvailability").isEmpty());
        assertEquals("false", server.received("/api/avi/SetVehicleAvailability").get(0).get("available").getAsString());
        await("the reply", () -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("Availability request sent."));
        await("the new state", () -> !availability.isChecked() && text(main, R.id.vehicle_availability).equals("Unavailable"));
    }
}
