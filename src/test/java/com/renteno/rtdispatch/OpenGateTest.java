package com.renteno.rtdispatch;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Switch;

import androidx.appcompat.app.AlertDialog;

import com.google.gson.JsonObject;
import android.widget.TextView;

import com.galravan.lib.mobile.agiledroid.MainEmptyActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

import app.ui2.MainController;
import android.location.Location;
import com.google.android.gms.location.LocationResult;
import java.util.Collections;
import app.support.PreferenceSettings;

import testsupport.AppTestBase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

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
