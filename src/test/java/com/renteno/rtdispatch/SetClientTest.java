package com.renteno.rtdispatch;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.DialogInterface;
import android.location.LocationManager;
import android.provider.Settings;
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
    static final String[] KEYS = {"AUT:", "AVI:", "VPS:", "BLE:", "HLP:", "SSM:"};
    private PreferenceSettings settings;
    private Activity login;

    /** The device as a driver has it: every permission the app asks for granted, GPS on. */
    static void deviceReady(Application app) {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_BACKGROUND_LOCATION, Manifest.permission.RECEIVE_BOOT_COMPLETED, Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.INTERNET, Manifest.permission.ACCESS_NETWORK_STATE, Manifest.permission.VIBRATE);
        shadowOf((LocationManager) app.getSystemService(LocationManager.class)).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Settings.Secure.putInt(app.getContentResolver(), Settings.Secure.LOCATION_MODE, Settings.Secure.LOCATION_MODE_HIGH_ACCURACY);
    }

    static void signIn(Activity login, String user, String password) {
        ((EditText) login.findViewById(R.id.username)).setText(user);
        ((EditText) login.findViewById(R.id.password)).setText(password);
        login.findViewById(R.id.login).performClick();
    }

    @Before
    public void noClientYet() {
        deviceReady(app);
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

    private static void setClient(Activity login, String name) {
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
        await("the client's servers", () -> server.url().equals(settings.primaryServerUrl));
        assertTrue(server.received("/resolve").get(0).toString().contains("fleet.servers.example"));
        for (String key : KEYS) {
            assertEquals(key, server.url(), settings.getString(key));
        }
        assertEquals("fleet", settings.getString("clientName"));
        signIn(login, "driver1", "driver-pass-1");
        await("sign-in at the client's server", () -> !server.received("/api/aviauth/gettokenEx").isEmpty());
    }

    @Test
    public void blankNameFallsBackToBuiltInServers() {
        for (String key : KEYS) {
            settings.put(key, server.url());
        }
        settings.put("clientName", "fleet");
        settings.reloadServerUrls();
        login = launch();
        setClient(login, " ");
        assertNull(settings.getString("clientName"));
        assertEquals("http://aut.pro.invalid/", settings.primaryServerUrl);
        assertEquals(0, server.received("/resolve").size());
    }
}
