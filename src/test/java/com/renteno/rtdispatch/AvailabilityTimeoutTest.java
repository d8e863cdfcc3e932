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

import testsupport.AppTestBase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class AvailabilityTimeoutTest extends SignedInScreen {
    @Test
    public void availabilityTimeoutReenablesTheSwitch() {
        MainActivity main = signIn();
        Switch availability = main.findViewById(R.id.vehicle_availability);
        await("the switch", () -> availability.isChecked() && availability.isEnabled());
        server.stop();
        availability.performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertFalse(availability.isEnabled());
        ShadowLooper.idleMainLooper(20, TimeUnit.SECONDS);
        assertTrue(availability.isEnabled());
        assertEquals("Availability request timeout.", ShadowToast.getTextOfLatestToast());
    }
}
