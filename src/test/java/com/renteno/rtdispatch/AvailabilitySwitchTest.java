/*
 * Signs in while the vehicle is available at queue position 2, and toggles the availability switch
 * both ways. Going unavailable asks for confirmation first, then disables the switch, sends false
 * to the server and shows a toast. The switch comes back enabled when the server's new state
 * arrives. Going available sends true without a dialog and comes back the same way.
 */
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
    public void availabilitySwitchAsksSendsShowsTheResultAndIsEnabledAgain() {
        MainActivity main = signIn();
        Switch availability = main.findViewById(R.id.vehicle_availability);
        await("the switch", () -> availability.isChecked() && availability.isEnabled());
        availability.performClick();
        // In the queue (position 2): going unavailable asks first; the switch stays until then.
        assertTrue(availability.isChecked());
        assertTrue(dialogText(), dialogText().contains("out of the queue"));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        // The switch stays disabled while a request is pending.
        assertFalse(availability.isEnabled());
        await("the request", () -> !server.received("/api/avi/SetVehicleAvailability").isEmpty());
        // The first recorded request carries available as the string false.
        assertEquals("false", server.received("/api/avi/SetVehicleAvailability").get(0).get("available").getAsString());
        await("the reply", () -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("Availability request sent."));
        // The server's new availability re-enables the switch.
        await("the new state", () -> !availability.isChecked() && text(main, R.id.vehicle_availability).equals("Unavailable")
                && availability.isEnabled());
        // Going available again asks nothing and comes back the same way.
        availability.performClick();
        assertFalse(availability.isEnabled());
        await("the second request", () -> server.received("/api/avi/SetVehicleAvailability").size() == 2);
        // The second request, at index 1, carries true.
        assertEquals("true", server.received("/api/avi/SetVehicleAvailability").get(1).get("available").getAsString());
        await("the state again", () -> availability.isChecked() && text(main, R.id.vehicle_availability).equals("Available")
                && availability.isEnabled());
    }
}
