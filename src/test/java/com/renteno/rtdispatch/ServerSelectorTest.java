/*
 * Checks the login screen's hidden server selector. Five taps on the version panel reveal the
 * selector and the showIMEI menu item. That item's dialog shows the telephony device id, and its
 * negative button copies the id to the clipboard and closes the dialog. Choosing srv_pro stores
 * activeServer 2, points primaryServerUrl at the test server and lets a sign-in reach it.
 */
package com.renteno.rtdispatch;

import android.content.ClipboardManager;
import android.content.DialogInterface;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;

import app.api.TaskLauncher;
import app.support.PreferenceSettings;
import testsupport.AppTestBase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 7: the hidden server selector, the device-id dialog with Copy, and a server choice rebuilding the channels. */
public class ServerSelectorTest extends AppTestBase {

    @Test
    public void fiveQuickTapsShowSelectorAndDeviceIdAndChoosingServerRebuildsChannels() {
        setUpDevice();
        shadowOf((TelephonyManager) app.getSystemService(TelephonyManager.class)).setDeviceId("356938035643809");
        PreferenceSettings settings = PreferenceSettings.instance;
        // Starting from server 0 with the channels reset makes the later switch visible; the
        // assertion below proves that the starting URL is elsewhere.
        settings.preferences.edit().putInt("activeServer", 0).commit();
        TaskLauncher.resetAll();
        assertNotEquals(server.url(), settings.primaryServerUrl);
        LoginActivity login = (LoginActivity) launch();

        View panel = (View) login.findViewById(R.id.txt_version).getParent();
        View selector = login.findViewById(R.id.server_selector);
        // The clock moves on before the taps; four taps then leave the selector invisible and the
        // fifth shows it, so the count is exactly five.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        for (int i = 0; i < 4; i++) {
            panel.performClick();
        }
        assertEquals(View.INVISIBLE, selector.getVisibility());
        panel.performClick();
        assertEquals(View.VISIBLE, selector.getVisibility());
        assertTrue(login.showImeiItem.isVisible());

        shadowOf(login).clickMenuItem(R.id.showIMEI);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("356938035643809", ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        // The negative button is the Copy action: after it the clipboard holds the id and the
        // dialog is gone.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        ShadowLooper.idleMainLooper();
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(ClipboardManager.class);
        assertEquals("356938035643809", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertFalse(dialog.isShowing());

        login.findViewById(R.id.srv_pro).performClick();
        // srv_pro is index 2, whose URL is the test server's once the choice is applied.
        assertEquals(2, settings.preferences.getInt("activeServer", -1));
        assertEquals(server.url(), settings.primaryServerUrl);
        signIn(login, DRIVER, PASSWORD);
        await("sign-in at the chosen server", () -> !server.received("/api/aviauth/gettokenEx").isEmpty());
    }
}
