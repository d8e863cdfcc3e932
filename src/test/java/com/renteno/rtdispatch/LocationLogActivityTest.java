/*
 * Walks the location log screen in debug mode, which an added debug_mode config section turns on.
 * A fix writes an RCV line while the screen is open. The filter dialog then unchecks Location
 * Service Signals in Logger.logEnabled, so a later fix is not logged while an ordinary line still
 * appears. The menu then copies the log to the clipboard and shows the GPS config with the channel
 * timeouts. Finally the Clear button empties the view.
 */
package com.renteno.rtdispatch;

import android.app.Activity;
import android.content.ClipboardManager;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import app.support.Logger;
import app.ui2.DebugMenuController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class LocationLogActivityTest extends MenuScreenTestBase {

    @Test
    public void showsLogLinesWhileOpenAndFiltersCopiesAndClears() {
        JsonObject debug = new JsonObject();
        debug.addProperty("debug_mode", true);
        server.data().getAsJsonObject("config").getAsJsonArray("sections").add(debug);
        MainActivity main = signIn();
        // Debug mode comes from the config after sign-in, so the test waits for the static flag
        // before opening the log.
        await("debug mode from the server's config", () -> DebugMenuController.debugMode);

        Activity screen = open(main, R.id.location_log);
        TextView log = screen.findViewById(R.id.txtLocationLog);
        fix(32.05, 34.80);
        await("the location line", () -> log.getText().toString().contains("RCV: "));
        assertTrue(log.getText().toString().contains(" 32.05,34.8\n"));

        shadowOf(screen).clickMenuItem(R.id.mnu_log_filter);
        AlertDialog filter = (AlertDialog) ShadowDialog.getLatestDialog();
        ListView types = filter.getListView();
        // The dialog's list is given a size by hand so its rows exist for the checked state and
        // the click below.
        types.measure(0, 0);
        types.layout(0, 0, 480, 1600);
        // If the type is missing, the index stays -1 and the assertTrue below fails.
        int signals = -1;
        for (int i = 0; i < types.getCount(); i++) {
            if ("Location Service Signals".equals(types.getItemAtPosition(i))) signals = i;
        }
        assertTrue(types.isItemChecked(signals));
        shadowOf(types).performItemClick(signals);
        filter.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        assertEquals(Boolean.FALSE, Logger.logEnabled.get("Location Service Signals"));
        String before = log.getText().toString();
        fix(32.06, 34.81);
        // The marker is a later write the test can await; once it shows, a logged fix from before
        // it would show too.
        Logger.log("marker line", "Test");
        await("the marker line", () -> log.getText().toString().contains("marker line"));
        // (?s) lets .* span lines, so any RCV line carrying the second fix's coordinates would
        // match.
        assertFalse(log.getText().toString().matches("(?s).*RCV: [^\n]* 32\\.06,34\\.81\n.*"));

        shadowOf(screen).clickMenuItem(R.id.log_mnu_copy);
        ClipboardManager clipboard = app.getSystemService(ClipboardManager.class);
        assertEquals(log.getText().toString(), clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("Copied to clipboard.", ShadowToast.getTextOfLatestToast());

        shadowOf(screen).clickMenuItem(R.id.gps_cfg);
        String cfg = dialogText();
        assertTrue(cfg.contains("Channel_Timeout_AVI: 20\nChannel_Timeout_Auth: 20\nChannel_Timeout_VPS: 10\nChannel_Timeout_Availability: 20"));

        button(screen, "Clear").performClick();
        assertEquals("", log.getText().toString());
    }
}
