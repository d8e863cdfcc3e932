package com.galravan.lib.mobile.agiledroid;

import android.Manifest;
import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.provider.Settings;
import android.widget.EditText;

import com.renteno.rtdispatch.MainActivity;
import com.renteno.rtdispatch.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;

import app.support.PreferenceSettings;
import testsupport.AppTestBase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ForegroundServiceTest extends AppTestBase {

    /** The host's part: the user granted what the app asks for and GPS is on. */
    private void grantDevice() {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_BACKGROUND_LOCATION, Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.RECEIVE_BOOT_COMPLETED, Manifest.permission.INTERNET, Manifest.permission.ACCESS_NETWORK_STATE,
                Manifest.permission.VIBRATE);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Settings.Secure.putInt(app.getContentResolver(), Settings.Secure.LOCATION_MODE, Settings.Secure.LOCATION_MODE_HIGH_ACCURACY);
    }

    private Activity signIn(Activity login) {
        ((EditText) login.findViewById(R.id.username)).setText("driver1");
        ((EditText) login.findViewById(R.id.password)).setText("driver-pass-1");
        login.findViewById(R.id.login).performClick();
        await("main screen", () -> shadowOf(app).peekNextStartedActivity() != null
                && MainActivity.class.getName().equals(shadowOf(app).peekNextStartedActivity().getComponent().getClassName()));
        return next();
    }

    private Notification shown() {
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(1);
    }

    @Test
    public void notificationFollowsSignInAndAlivenessAndServiceStopsOnExit() {
        grantDevice();
        Activity login = launch();
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(ForegroundService.class.getName(), started.getComponent().getClassName());
        ServiceController<ForegroundService> host = Robolectric.buildService(ForegroundService.class, started).create().startCommand(0, 1);
        ForegroundService service = host.get();
        Intent overlayPing = new Intent("com.renteno.rtdispatch.broadcast-ps");
        assertEquals(1, shadowOf(app).getReceiversForIntent(overlayPing).size());
        assertEquals(1, shadowOf(service).getLastForegroundNotificationId());
        assertEquals(R.drawable.not_logged_in_24, shown().getSmallIcon().getResId());
        assertEquals(app.getColor(R.color.not_logged_in), shown().color);

        Activity main = signIn(login);
        assertEquals(R.drawable.connected_24, shown().getSmallIcon().getResId());
        assertEquals(app.getColor(R.color.connected), shown().color);

        // the driver turns position sending off: the aliveness monitor shows "not connected" on its next tick
        PreferenceSettings.instance.putBoolean("send_position", false);
        await("not connected icon", () -> shown().getSmallIcon().getResId() == R.drawable.not_connected_24);

        shadowOf(main).clickMenuItem(R.id.exit);
        assertTrue(shadowOf(service).isStoppedBySelf());
        assertNull(shown());
        host.destroy();
        assertTrue("overlay receiver released", shadowOf(app).getReceiversForIntent(overlayPing).isEmpty());
    }
}
