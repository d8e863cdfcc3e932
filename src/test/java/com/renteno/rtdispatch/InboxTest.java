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

public class InboxTest extends SignedInScreen {
    @Test
    public void inboxFetchesNewMessagesAndCountsUnread() {
        MainActivity main = signIn();
        TextView badge = main.findViewById(R.id.inbox_badge);
        await("the badge", () -> badge.getVisibility() == View.VISIBLE && badge.getText().toString().equals("2"));
        assertEquals(java.util.Arrays.asList(101, 102), server.fetchedMessages);
        JsonObject message = new JsonObject();
        message.addProperty("id", 103);
        message.addProperty("subject", "Shift");
        message.addProperty("body", "Night shift starts at 22:00.");
        message.addProperty("issuedDate", new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss").format(new Date()));
        server.data().getAsJsonArray("messages").add(message);
        await("the third message", () -> badge.getText().toString().equals("3"));
        assertEquals(java.util.Arrays.asList(101, 102, 103), server.fetchedMessages);
    }
}
