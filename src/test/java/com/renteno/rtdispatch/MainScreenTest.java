/*
 * Checks the main screen header. Once the signed-in driver's name and vehicle appear, tapping each
 * one opens a dialog that repeats them. The first dialog is dismissed so that dialogText reads the
 * second.
 */
package com.renteno.rtdispatch;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertTrue;

public class MainScreenTest extends SignedInScreen {
    @Test
    public void driverAndVehicleDialogsOpenFromTheHeader() {
        MainActivity main = signIn();
        await("the header", () -> text(main, R.id.driver_name).contains("Dana") && text(main, R.id.vehicle_info).contains("V-107"));
        assertTrue(text(main, R.id.driver_adcn).endsWith("A-1031"));
        main.findViewById(R.id.driver_name).performClick();
        assertTrue(dialogText(), dialogText().contains("Dana"));
        ShadowDialog.getLatestDialog().dismiss();
        main.findViewById(R.id.vehicle_info).performClick();
        // The vehicle dialog passes if it shows either the device number or the vehicle name.
        assertTrue(dialogText(), dialogText().contains("356938035643809") || dialogText().contains("V-107"));
    }
}
