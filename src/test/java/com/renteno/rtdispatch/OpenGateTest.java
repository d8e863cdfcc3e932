package com.renteno.rtdispatch;

import android.view.View;
import android.widget.Button;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

import android.location.Location;
import com.google.android.gms.location.LocationResult;
import java.util.Collections;
import app.support.PreferenceSettings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class OpenGateTest extends SignedInScreen {
    @Test
    public void gateButtonOpensThePolledGateInsideAGateZone() {
        MainActivity main = signIn();
        Button gate = main.findViewById(R.id.btnOpenGate);
        await("the zones", () -> !server.received("/track/getzonesfull").isEmpty());
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertTrue(gate.getVisibility() != View.VISIBLE || !gate.isEnabled());
        // The host (fused location) reports a fix inside zone GATE1.
        Location fix = new Location("fused");
        fix.setLatitude(32.065);
        fix.setLongitude(34.815);
        fix.setTime(System.currentTimeMillis());
        app.monitor.locationCallback.onLocationResult(LocationResult.create(Collections.singletonList(fix)));
        await("the gate button", () -> gate.getVisibility() == View.VISIBLE && gate.isEnabled());
        gate.performClick();
        await("the open request", () -> !server.received("/gate/open").isEmpty());
        assertEquals("GATE1", server.received("/gate/open").get(0).get("location").getAsString());
        await("the pending request", () -> String.valueOf(gate.getText()).equals(main.getString(R.string.check_request)));
        ShadowLooper.idleMainLooper(10, TimeUnit.SECONDS);
        await("the check", () -> !server.received("/gate/checkrequest").isEmpty());
        await("the result", () -> ShadowDialog.getLatestDialog() != null && dialogText().startsWith("Status: opened"));

        // As on a device whose client record names no SSM server.
        PreferenceSettings.instance.ssmServerUrl = null;
        gate.performClick();
        assertEquals("SSM URL is not set!", ShadowToast.getTextOfLatestToast());
    }
}
