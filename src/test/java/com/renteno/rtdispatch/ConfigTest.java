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

public class ConfigTest extends SignedInScreen {
    @Test
    public void configAppliesBoundsBroadcastFlagAndSections() {
        MainActivity main = signIn();
        await("the vehicle config", () -> app.config.timeoutMs == 5000 && app.config.intervalMs == 2000);
        assertEquals(5, app.config.retryLimit);
        MainController controller = app.messageHandler;
        await("the menu", () -> controller.signedDriverConfig.signedDriverItem != null);
        assertFalse(controller.signedDriverConfig.signedDriverItem.isVisible());
        JsonObject section = new JsonObject();
        section.addProperty("change_signed_driver_allowed", true);
        server.data().getAsJsonObject("config").getAsJsonArray("sections").add(section);
        server.configChanged = true;
        await("the signed-driver item", () -> controller.signedDriverConfig.signedDriverItem.isVisible());
    }
}
