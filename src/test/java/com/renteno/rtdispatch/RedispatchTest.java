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

public class RedispatchTest extends SignedInScreen {
    @Test
    public void redispatchSendsAndWaitsForTheTimeout() {
        MainActivity main = signIn();
        Button redispatch = main.findViewById(R.id.btnRedispatch);
        await("the first status", () -> text(main, R.id.current_status).equals("Waiting"));
        assertEquals(View.GONE, redispatch.getVisibility());
        section().addProperty("redispatch_allowed_since_utc", utc(-60000));
        server.statusVersion = 2;
        await("the redispatch button", () -> redispatch.getVisibility() == View.VISIBLE && redispatch.isEnabled());
        redispatch.performClick();
        assertFalse(redispatch.isEnabled());
        await("the request", () -> !server.received("/api/avi/requestRedispatch").isEmpty());
        await("the reply", () -> "0".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
        assertFalse(redispatch.isEnabled());
        ShadowLooper.idleMainLooper(30, TimeUnit.SECONDS);
        await("the button reset", () -> redispatch.getVisibility() == View.GONE && redispatch.isEnabled());
    }
}
