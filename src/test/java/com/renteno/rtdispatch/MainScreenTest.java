package com.renteno.rtdispatch;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.widget.EditText;
import android.widget.TextView;

import com.galravan.lib.mobile.agiledroid.MainEmptyActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

import testsupport.AppTestBase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The main dispatch screen, reached by signing in on the login screen. */
public class MainScreenTest extends AppTestBase {

    /** Grants location, turns GPS on, signs in as driver1 and returns the main screen. */
    private MainActivity signIn() {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.READ_PHONE_STATE);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Robolectric.buildActivity(MainEmptyActivity.class, new Intent(Intent.ACTION_MAIN)
                .addCategory(Intent.CATEGORY_LAUNCHER).setClass(app, MainEmptyActivity.class)).setup();
        Activity login = screen();
        assertTrue(String.valueOf(login), login instanceof LoginActivity);
        ((EditText) login.findViewById(R.id.username)).setText("driver1");
        ((EditText) login.findViewById(R.id.password)).setText("driver-pass-1");
        System.out.println("DBG login " + System.currentTimeMillis());
        login.findViewById(R.id.login).performClick();
        Activity[] main = new Activity[1];
        await("the main screen", () -> (main[0] = screen()) != null);
        assertTrue(String.valueOf(main[0]), main[0] instanceof MainActivity);
        return (MainActivity) main[0];
    }

    /** Like next(), but passes over the permission requests (the host's dialog) started before the screen. */
    private Activity screen() {
        ShadowLooper.idleMainLooper();
        for (Intent i; (i = shadowOf(app).peekNextStartedActivity()) != null && i.getComponent() == null
                || i != null && !i.getComponent().getPackageName().equals(app.getPackageName()); ) {
            shadowOf(app).getNextStartedActivity();
        }
        return next();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void signInShowsDriverAndVehicleHeader() {
        long t0 = System.currentTimeMillis();
        MainActivity main = signIn();
        System.out.println("DBG main " + System.currentTimeMillis());
        System.out.println("DBG signin " + (System.currentTimeMillis() - t0));
        await("the driver header", () -> text(main, R.id.driver_name).contains("Dana"));
        assertTrue(text(main, R.id.driver_adcn).endsWith("A-1031"));
        System.out.println("DBG header " + System.currentTimeMillis());
        await("the vehicle code", () -> text(main, R.id.vehicle_info).contains("V-107"));
    }
}
