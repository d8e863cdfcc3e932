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

public class StatusPollTest extends SignedInScreen {
    @Test
    public void statusPollRendersAndConfirmsEachNewVersion() {
        MainActivity main = signIn();
        await("the first status", () -> text(main, R.id.current_status).equals("Waiting"));
        assertEquals("2", text(main, R.id.position_queue));
        assertEquals("5", text(main, R.id.estimated_time));
        assertEquals("Drive to the waiting area", text(main, R.id.agent_message));
        await("the confirmation", () -> !server.received("/api/avi/ConfirmStatus").isEmpty());

        JsonObject section = section();
        section.addProperty("dispatch_status", "Summoned");
        section.addProperty("dispatch_status_num", 3);
        section.addProperty("order_in_zone", "1");
        section.addProperty("summoning_expire_utc", utc(5 * 60000 - 500));
        section.addProperty("trip_end_allowed_since_utc", utc(10 * 60000));
        server.statusVersion = 2;
        await("the new status", () -> text(main, R.id.current_status).equals("Summoned"));
        assertEquals("1", text(main, R.id.position_queue));
        assertTrue(text(main, R.id.valid_for), text(main, R.id.valid_for).startsWith("Valid for 04:5"));
        assertTrue(text(main, R.id.agent_message), text(main, R.id.agent_message).startsWith("Minimum trip length"));
        await("version 2 confirmed", () -> server.received("/api/avi/ConfirmStatus").stream()
                .anyMatch(r -> "2".equals(r.has("version") ? r.get("version").getAsString() : null)));
        // The polling goes on every 3 s with the version it has seen.
        await("a poll with version 2", () -> server.received("/api/avi/whatsup").stream()
                .anyMatch(r -> r.has("previous_version") && r.get("previous_version").getAsString().equals("2")));
    }
}
