/*
 * Runs a started, unbound Android service that keeps a foreground notification up and, when the
 * application supplies one, drives an overlay. onCreate builds the AdNotifier and asks
 * MainApplication for an overlay engine, which may be null. onStartCommand shows the first
 * notification, promotes the service with notification id 1 and builds the overlay. The static
 * OverlayController.overlayVisible flag tells onDestroy whether there is a view to remove. An
 * AppExitEvent either swaps the notification icon while the app is paused or stops the service and
 * cancels id 1, and an orientation change rebuilds the overlay.
 */
package com.galravan.lib.mobile.agiledroid;

import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.IBinder;

import com.renteno.rtdispatch.R;

import app.api.OverlayController;
import app.core.AdNotifier;
import app.core.MainApplication;
import app.core.OverlayListener;
import app.core.PermissionUtils;
import org.greenrobot.eventbus.Subscribe;
import app.events.AppExitEvent;
import app.events.EventBusHelper;
import app.events.EventCounters;
import app.events.UserScope;

public class ForegroundService extends Service {

    /**
     * Created in onCreate; onStartCommand treats a null notification on it as the first start and
     * passes that notification to startForeground.
     */
    public AdNotifier notificationHelper;

    @Override
    public final int onStartCommand(Intent intent, int flags, int startId) {
        try {
            /* Build the "not logged in" notification on first start */
            if (notificationHelper.notification == null) {
                EventCounters notifyInfo = new EventCounters();
                notifyInfo.state = -1;
                notifyInfo.smallIconRes = R.drawable.not_logged_in_24;
                notifyInfo.largeIconRes = R.drawable.ic_location_on_black_24dp;
                notifyInfo.colorRes = R.color.white;
                notificationHelper.showAdNotification(notifyInfo);
                // A UserScope with scope "user" is posted only when location permission is
                // missing, and only on this first start.
                if (!PermissionUtils.hasLocationPermissions()) {
                    UserScope scope = new UserScope();
                    scope.scope = "user";
                    EventBusHelper.post(scope);
                }
            }
            // Id 1 is the same id onAppExit cancels. This call runs on every start, not just the
            // first, so each start command promotes the service again with the current
            // notification.
            startForeground(1, notificationHelper.notification);
            // The overlay is built again on each start command whenever the engine exists.
            if (overlayEngine != null) {
                ((OverlayController) overlayEngine).createOverlay();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // START_STICKY asks the system to recreate the service after it is killed; the intent may
        // then be null, and this method never reads it.
        return START_STICKY;
    }

    @Override
    public final IBinder onBind(Intent intent) {
        // Binding is not supported, so clients can only start the service.
        return null;
    }

    /**
     * Declared as OverlayListener, but every use casts it to OverlayController, and each cast sits
     * inside a try block.
     */
    public OverlayListener overlayEngine;

    @Override
    public final void onCreate() {
        super.onCreate();
        // Registering here lets onAppExit receive AppExitEvent posts for the life of the service;
        // onDestroy unregisters it.
        EventBusHelper.registerIfAbsent(this);
        try {
            notificationHelper = new AdNotifier(this);
            // This may be null, so every later use checks overlayEngine first.
            overlayEngine = MainApplication.instance.createServiceEngine(this);
            if (overlayEngine != null) {
                OverlayController engine = (OverlayController) overlayEngine;
                EventBusHelper.registerIfAbsent(engine);
                // The engine starts from the service's display metrics at scale 1. The static
                // visible flag is cleared so onDestroy does not try to remove a view that was
                // never added.
                engine.displayMetrics = engine.service.getResources().getDisplayMetrics();
                engine.scale = 1;
                OverlayController.overlayVisible = false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public final void onDestroy() {
        // Both subscribers are unregistered first so no event handler runs during teardown.
        EventBusHelper.unregister(this);
        if (overlayEngine != null) EventBusHelper.unregister(overlayEngine);
        super.onDestroy();
        try {
            if (overlayEngine != null && OverlayController.overlayVisible) {
                try {
                    OverlayController engine = (OverlayController) overlayEngine;
                    // Errors from removing the view are swallowed here so the receiver
                    // unregistration below still runs.
                    engine.windowManager.removeView(engine.overlayView);
                    OverlayController.overlayVisible = false;
                } catch (Exception e) {
                }
            }
            // unregisterReceiver throws IllegalArgumentException for a receiver that was never
            // registered; the outer catch logs it.
            if (overlayEngine != null) unregisterReceiver(((OverlayController) overlayEngine).connectivityReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * EventBus hands the event to higher-priority subscribers first within the same thread mode,
     * so this value only orders this handler against other AppExitEvent subscribers.
     */
    @Subscribe(priority = 40)
    public void onAppExit(AppExitEvent event) {
        if (MainApplication.paused) {
            /* Keep the service running and switch to the scheduled icon */
            EventCounters notifyInfo = new EventCounters();
            notifyInfo.state = -1;
            notifyInfo.smallIconRes = R.drawable.ic_schedule_black_24dp;
            notifyInfo.largeIconRes = R.drawable.ic_location_on_black_24dp;
            notifyInfo.colorRes = R.color.white;
            notificationHelper.showAdNotification(notifyInfo);
        } else {
            try {
                // The service stops itself, then cancels notification id 1, the one passed to
                // startForeground; any failure is ignored.
                stopSelf();
                NotificationManager manager = notificationHelper.notificationManager;
                if (manager != null) {
                    manager.cancel(1);
                }
            } catch (Exception e) {
            }
        }
    }

    @Override
    public final void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        try {
            if (overlayEngine == null) return;
            OverlayController engine = (OverlayController) overlayEngine;
            // Only a real orientation change rebuilds the overlay. An unchanged value returns
            // early and also skips the refresh calls below.
            int newOrientation = engine.getOrientation();
            if (engine.orientation == newOrientation) {
                return;
            }
            engine.orientation = newOrientation;
            engine.createOverlay();
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        // Reached only after a successful rebuild; refreshes the overlay's shown values and
        // ignores any failure.
        try {
            OverlayController engine = (OverlayController) overlayEngine;
            engine.updateRequiredAction();
            engine.updateValidFor();
            engine.updateAvailability();
        } catch (Exception e) {
        }
    }
}
