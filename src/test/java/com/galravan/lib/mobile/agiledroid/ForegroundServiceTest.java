/*
 * Follows the ForegroundService from the login screen's launch to its destruction. The service is
 * started by hand from the intent the app recorded. Its notification with id 1 moves from not
 * logged in, to connected after sign-in, to not connected once position sending is turned off. The
 * notification is gone after the Exit menu item. Destroying the service last checks that it
 * releases its overlay receiver and takes its overlay engine off EventBus.
 */
package com.galravan.lib.mobile.agiledroid;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.renteno.rtdispatch.R;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;

import app.support.PreferenceSettings;
import testsupport.AppTestBase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ForegroundServiceTest extends AppTestBase {

    private Notification shown() {
        // This reads notification id 1, the id the service runs in the foreground with. It returns
        // null once that notification is cancelled.
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(1);
    }

    @Test
    public void notificationFollowsSignInAndAlivenessAndServiceStopsOnExit() {
        setUpDevice();
        Activity login = launch();
        Intent started = shadowOf(app).getNextStartedService();
        // Launching the login screen is what started the service.
        assertEquals(ForegroundService.class.getName(), started.getComponent().getClassName());
        ServiceController<ForegroundService> host = Robolectric.buildService(ForegroundService.class, started).create().startCommand(0, 1);
        ForegroundService service = host.get();
        Intent overlayPing = new Intent("com.renteno.rtdispatch.broadcast-ps");
        // Exactly one receiver must hold the overlay ping action once the service is created; the
        // end of the test checks that it is gone.
        assertEquals(1, shadowOf(app).getReceiversForIntent(overlayPing).size());
        assertEquals(1, shadowOf(service).getLastForegroundNotificationId());
        assertEquals(R.drawable.not_logged_in_24, shown().getSmallIcon().getResId());
        assertEquals(app.getColor(R.color.not_logged_in), shown().color);

        Activity main = signInAsDriver(login);
        assertEquals(R.drawable.connected_24, shown().getSmallIcon().getResId());
        assertEquals(app.getColor(R.color.connected), shown().color);

        // the driver turns position sending off: the aliveness monitor shows "not connected" on its next tick
        PreferenceSettings.instance.putBoolean("send_position", false);
        await("not connected icon", () -> shown().getSmallIcon().getResId() == R.drawable.not_connected_24);

        shadowOf(main).clickMenuItem(R.id.exit);
        assertTrue(shadowOf(service).isStoppedBySelf());
        assertNull(shown());
        // stopSelf is only recorded by Robolectric, so onDestroy is run explicitly before the
        // release checks.
        host.destroy();
        assertTrue("overlay receiver released", shadowOf(app).getReceiversForIntent(overlayPing).isEmpty());
        assertFalse("overlay off the bus", EventBus.getDefault().isRegistered(service.overlayEngine));
    }
}
