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
import app.geo.GeoUtil;

import testsupport.AppTestBase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class LastPositionTest extends SignedInScreen {
    @Test
    public void lastPositionFillsTheLocationPanelWhileTheServerIsNotAlive() {
        MainActivity main = signIn();
        await("the zone from the status", () -> text(main, R.id.current_location).equals("Waiting Area A"));
        // Nothing in the app sets this flag (a debug choice of the VPS channel); the test sets it.
        GeoUtil.useVpsChannel = true;
        section().addProperty("aliveness_status", "Not Alive");
        server.statusVersion = 2;
        await("the last position", () -> text(main, R.id.current_location).equals("HOT1"));
        assertFalse(server.received("/api/vps/GetLastPosition").isEmpty());
    }
}
