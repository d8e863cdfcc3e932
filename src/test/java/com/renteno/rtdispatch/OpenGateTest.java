/*
 * Drives the main screen's gate button from start to finish. After sign-in and the zone download,
 * the button stays hidden or disabled until a location fix falls inside a gate zone. A click then
 * posts an open request naming that zone and switches the button to the pending-check label. A
 * later check request ends in a dialog that reports the gate as opened.
 */
package com.renteno.rtdispatch;

import android.view.View;
import android.widget.Button;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class OpenGateTest extends SignedInScreen {
    @Test
    public void gateButtonOpensThePolledGateInsideAGateZone() {
        MainActivity main = signIn();
        Button gate = main.findViewById(R.id.btnOpenGate);
        await("the zones", () -> !server.received("/track/getzonesfull").isEmpty());
        // A second of main-looper time lets the downloaded zones be applied, so the next assertion
        // sees the button with the zones known but no fix yet.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertTrue(gate.getVisibility() != View.VISIBLE || !gate.isEnabled());
        // The host (fused location) reports a fix inside zone GATE1.
        fix(32.065, 34.815);
        await("the gate button", () -> gate.getVisibility() == View.VISIBLE && gate.isEnabled());
        gate.performClick();
        await("the open request", () -> !server.received("/gate/open").isEmpty());
        // The request names the zone that holds the fix, not a coordinate.
        assertEquals("GATE1", server.received("/gate/open").get(0).get("location").getAsString());
        await("the pending request", () -> String.valueOf(gate.getText()).equals(main.getString(R.string.check_request)));
        // Ten simulated seconds give a check that is scheduled for later the time it needs to be
        // sent; without them the wait below would not see it.
        ShadowLooper.idleMainLooper(10, TimeUnit.SECONDS);
        await("the check", () -> !server.received("/gate/checkrequest").isEmpty());
        await("the result", () -> ShadowDialog.getLatestDialog() != null && dialogText().startsWith("Status: opened"));
    }
}
