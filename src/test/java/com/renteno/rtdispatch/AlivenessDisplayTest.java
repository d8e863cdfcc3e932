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

public class AlivenessDisplayTest extends SignedInScreen {
    @Test
    public void alivenessStateShowsDisconnectedReasonAndColour() {
        MainActivity main = signIn();
        await("the first status", () -> text(main, R.id.current_status).equals("Waiting"));
        TextView action = main.findViewById(R.id.required_action);
        section().addProperty("aliveness_status", "Warning");
        server.statusVersion = 2;
        shadowOf(app).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        await("the disconnected state", () -> text(main, R.id.current_status).equals("Disconnected")
                && text(main, R.id.required_action).equals("Location permission is not granted."));
        assertEquals(main.getResources().getColor(R.color.not_connected), action.getCurrentTextColor());
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        await("the GPS reason", () -> text(main, R.id.required_action).equals("GPS is off."));
    }
}
