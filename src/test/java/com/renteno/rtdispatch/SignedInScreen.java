package com.renteno.rtdispatch;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.app.Dialog;
import android.widget.EditText;

import com.google.gson.JsonObject;
import android.widget.TextView;

import com.galravan.lib.mobile.agiledroid.MainEmptyActivity;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

import testsupport.AppTestBase;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Helpers of the main-screen tests: sign in on the login screen as a driver does, read the screen. */
public abstract class SignedInScreen extends AppTestBase {

    /** Grants location, turns GPS on, signs in as driver1 and returns the main screen. */
    protected MainActivity signIn() {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.READ_PHONE_STATE);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Robolectric.buildActivity(MainEmptyActivity.class, new Intent(Intent.ACTION_MAIN)
                .addCategory(Intent.CATEGORY_LAUNCHER).setClass(app, MainEmptyActivity.class)).setup();
        Activity login = screen();
        assertTrue(String.valueOf(login), login instanceof LoginActivity);
        ((EditText) login.findViewById(R.id.username)).setText("driver1");
        ((EditText) login.findViewById(R.id.password)).setText("driver-pass-1");
        login.findViewById(R.id.login).performClick();
        Activity[] main = new Activity[1];
        await("the main screen", () -> (main[0] = screen()) != null);
        assertTrue(String.valueOf(main[0]), main[0] instanceof MainActivity);
        return (MainActivity) main[0];
    }

    /** Like next(), but passes over the permission requests (the host's dialog) started before the screen. */
    protected Activity screen() {
        ShadowLooper.idleMainLooper();
        for (Intent i; (i = shadowOf(app).peekNextStartedActivity()) != null && i.getComponent() == null
                || i != null && !i.getComponent().getPackageName().equals(app.getPackageName()); ) {
            shadowOf(app).getNextStartedActivity();
        }
        return next();
    }

    protected static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    protected JsonObject section() {
        return server.data().getAsJsonArray("statusSections").get(0).getAsJsonObject();
    }

    protected static String utc(long fromNow) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format.format(new Date(System.currentTimeMillis() + fromNow));
    }

    protected static String dialogText() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue("a dialog", dialog != null && dialog.isShowing());
        return String.valueOf(((TextView) dialog.findViewById(android.R.id.message)).getText());
    }
}
