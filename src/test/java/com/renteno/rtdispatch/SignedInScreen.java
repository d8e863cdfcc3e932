/*
 * Holds shared helpers for the main-screen tests. screen() returns the next started activity after
 * skipping permission screens. section() hands back the first status section the server serves, so
 * a test can edit it before raising statusVersion. utc() formats an offset from now in the UTC
 * form the status fields use.
 */
package com.renteno.rtdispatch;

import android.app.Activity;

import com.google.gson.JsonObject;
import android.widget.TextView;

import org.robolectric.shadows.ShadowLooper;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

import testsupport.AppTestBase;

/** Helpers of the main-screen tests: sign in on the login screen as a driver does, read the screen. */
public abstract class SignedInScreen extends AppTestBase {

    /** Like next(), but passes over the permission requests (the host's dialog) started before the screen. */
    protected Activity screen() {
        // Idling first lets pending starts be issued before the system screens are skipped.
        ShadowLooper.idleMainLooper();
        skipSystemScreens();
        return next();
    }

    protected static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    protected JsonObject section() {
        return server.data().getAsJsonArray("statusSections").get(0).getAsJsonObject();
    }

    /**
     * fromNow is in milliseconds and may be negative: utc(-60000) is one minute ago. The formatter
     * is set to UTC so the trailing Z holds.
     */
    protected static String utc(long fromNow) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format.format(new Date(System.currentTimeMillis() + fromNow));
    }
}
