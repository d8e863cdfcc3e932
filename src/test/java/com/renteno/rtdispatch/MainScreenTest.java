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
        assertTrue(dialogText(), dialogText().contains("356938035643809") || dialogText().contains("V-107"));
    }
}
