/*
 * Tests the login menu's client name. setClient types a name into the dialog and confirms it, and
 * the app asks the configured lookup URL about the name under servers.example. On success it
 * writes the returned URL into every key of KEYS, stores clientName and rebuilds primaryServerUrl.
 * A blank name clears clientName and goes back to the built-in servers with no lookup, and an
 * unknown name shows a not-found message and leaves every key unset.
 */
package com.renteno.rtdispatch;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import app.events.EventBusHelper;
import app.support.PreferenceSettings;
import testsupport.AppTestBase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 6: the client name set from the login menu is looked up as a DNS TXT record at the stand-in. */
public class SetClientTest extends AppTestBase {
    /**
     * These are the server keys that a client lookup fills; each is cleared before a test, and
     * after a successful lookup each must hold the test server's URL.
     */
    static final String[] KEYS = {"AUT:", "AVI:", "VPS:", "BLE:", "HLP:", "SSM:"};
    private PreferenceSettings settings;
    private Activity login;

    @Before
    public void noClientYet() {
        setUpDevice();
        settings = PreferenceSettings.instance;
        settings.put("dnsServerUrl", server.url());
        for (String key : KEYS) {
            settings.put(key, null);
        }
        settings.put("clientName", null);
        settings.reloadServerUrls();
    }

    /** The screen would leave the bus when paused; here it stays resumed, so it leaves it at the end. */
    @After
    public void leaveBus() {
        EventBusHelper.unregister(login);
    }

    /**
     * Opens the setClient item, writes the name into the first child of the dialog's custom view
     * and presses the positive button; idling lets the click's work be posted before the caller
     * checks anything.
     */
    static void setClient(Activity login, String name) {
        shadowOf(login).clickMenuItem(R.id.setClient);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) ((ViewGroup) dialog.findViewById(androidx.appcompat.R.id.custom)).getChildAt(0)).setText(name);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void clientNameStoresItsServersAndRebuildsTheChannels() {
        login = launch();
        assertEquals("http://aut.pro.invalid/", settings.primaryServerUrl);
        setClient(login, "fleet");
        // The result is awaited rather than checked at once, because the lookup finishes after the
        // click returns.
        await("the client's servers", () -> server.url().equals(settings.primaryServerUrl));
        // The first lookup must name the client under servers.example.
        assertTrue(server.received("/resolve").get(0).toString().contains("fleet.servers.example"));
        for (String key : KEYS) {
            assertEquals(key, server.url(), settings.getString(key));
        }
        assertEquals("fleet", settings.getString("clientName"));
        signIn(login, DRIVER, PASSWORD);
        await("sign-in at the client's server", () -> !server.received("/api/aviauth/gettokenEx").isEmpty());
    }

    @Test
    public void blankNameFallsBackToBuiltInServers() {
        // Starts from a client already set, so the blank name has servers and a name to clear.
        for (String key : KEYS) {
            settings.put(key, server.url());
        }
        settings.put("clientName", "fleet");
        settings.reloadServerUrls();
        login = launch();
        // A single space counts as blank.
        setClient(login, " ");
        assertNull(settings.getString("clientName"));
        assertEquals("http://aut.pro.invalid/", settings.primaryServerUrl);
        // A blank name makes no lookup at all.
        assertEquals(0, server.received("/resolve").size());
    }

    @Test
    public void unknownClientShowsNotFoundAndKeepsTheServers() {
        login = launch();
        setClient(login, "nobody");
        await("the message", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && dialogText().equals("Client \"nobody\" not found."));
        assertTrue(server.received("/resolve").get(0).toString().contains("nobody.servers.example"));
        for (String key : KEYS) {
            // Each key stays null, as noClientYet left it, so a failed lookup writes nothing.
            assertNull(key, settings.getString(key));
        }
        assertNull(settings.getString("clientName"));
        assertEquals("http://aut.pro.invalid/", settings.primaryServerUrl);
    }
}
