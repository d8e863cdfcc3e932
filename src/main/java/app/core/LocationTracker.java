/*
 * Turns fused location updates into LocationEvent posts and starts or stops those updates in
 * response to sign-in, sign-out, access-control and app-exit events. Updates arrive on a dedicated
 * handler thread, where fixes closer than 1.5 m to the stored one are not treated as new and the
 * accepted fix is kept in lastLocation. Stops can be deferred by stopDelayMs through a handler
 * created on the constructing thread, and a later activation cancels a deferred stop. hasAcl and
 * requesting decide whether a start or stop is needed, and lastLocation is cleared on every stop.
 */
package app.core;

import android.annotation.SuppressLint;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.HandlerThread;

import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationAvailability;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;

import org.greenrobot.eventbus.Subscribe;

import app.events.AclChangeEvent;
import app.events.AppExitEvent;
import app.events.DeviceInfo;
import app.events.EventBusHelper;
import app.events.LocationEvent;
import app.events.UserScope;
import app.update.MiscUtils;

/**
 * This class processes location updates that
 * are received by our application. It filters
 * them by distance and mock provider
 * and then publishes a location
 * event to the event bus. Any class that is listening
 * for location events can obtain updates through it.
 */


public final class LocationTracker {
    public FusedLocationProviderClient locationClient;
    public HandlerThread locationThread;
    /**
     * True only between a successful start and the next stop; setActive compares against it to
     * skip redundant calls.
     */
    public boolean requesting;
    /**
     * Set from DeviceInfo (whether a token is present) and from AclChangeEvent; setActive only
     * starts updates while it is true.
     */
    public boolean hasAcl;
    public Location lastLocation;
    public Context context;
    public Handler handler;
    public AppConfig settings;
    public LocationManager locationManager;
    /** Added at each start and removed at each stop, so only one is ever registered. */
    public final GpsStatusListener gpsStatusListener = new GpsStatusListener(this);

    public LocationCallback locationCallback = new LocationCallback() {
        @Override
        public void onLocationResult(LocationResult result) {

            if (result == null || !settings.enabled) {
                return;
            }

            int size = result.getLocations().size();
            // Only the newest fix of a batch is used; an empty batch counts as no fix.
            Location current = (size == 0 ? null : result.getLocations().get(size - 1));

            Location previous = null;
            boolean newData = true;

            // Mock fixes are accepted only when allowMockLocations is set. Otherwise a mock fix
            // clears lastLocation and nothing is posted.
            if (settings.allowMockLocations || !(current != null && current.isFromMockProvider())) {
                previous = lastLocation;

                // check if the new data is different from the old data
                newData = !((current == null && previous == null)
                        || (current != null && previous != null && current.distanceTo(previous) < 1.5F));

                if (newData) {
                    lastLocation = current;
                }
                // An event is posted even for a repeated fix, carrying the kept lastLocation.
                LocationEvent event = new LocationEvent();
                // Speed is in m/s. Example: 0.5 gives stationary true and 0.6 gives false. A fix
                // without speed counts as stationary.
                event.stationary = lastLocation == null
                        || !lastLocation.hasSpeed()
                        || !(lastLocation.getSpeed() >= 0.6F);
                event.location = lastLocation;
                EventBusHelper.post(event);
            } else {
                lastLocation = null;
            }
        }

        @Override
        public void onLocationAvailability(LocationAvailability result) {
            if (!settings.enabled) {
                return;
            }
            // With stopDelayMs 0 and no ACL, loss of availability is not reported.
            if (settings.stopDelayMs == 0 && !hasAcl) {
                return;
            }
            // A null result, as passed by stopLocationUpdates and GpsStatusListener, counts as
            // unavailable, so it posts an event with no location and clears lastLocation.
            boolean available = (result != null && result.isLocationAvailable());
            if (available) {
                return;
            }
            LocationEvent event = new LocationEvent();
            event.stationary = true;
            lastLocation = null;
            event.location = null;
            EventBusHelper.post(event);
        }
    };

    @SuppressLint("MissingPermission")
    public final void startLocationUpdates() {
        if (!settings.enabled) {
            return;
        }
        // if already started, first stop
        if (locationClient != null) {
            stopLocationUpdates();
        }
        try {
            // Callbacks are delivered on this thread's looper, so the location callback runs off
            // the main thread.
            locationThread = new HandlerThread("RequestLocation");
            locationThread.start();
            locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
            locationClient = LocationServices.getFusedLocationProviderClient(context);
            LocationRequest request = LocationRequest.create();

            // A zero setting keeps the request's default.
            if (settings.maxIntervalMs != 0) {
                request.setInterval(settings.maxIntervalMs);
            }
            if (settings.minIntervalMs != 0) {
                request.setFastestInterval(settings.minIntervalMs);
            }
            if (settings.minDisplacementMeters != 0) {
                request.setSmallestDisplacement(settings.minDisplacementMeters);
            }
            if (settings.locationPriority != 0) {
                request.setPriority(settings.locationPriority);
            }

            try {
                // Removing first keeps the same callback from being registered twice with the
                // client; a failure here is ignored.
                locationClient.removeLocationUpdates(locationCallback);
            } catch (Exception ignored) {
            }
            locationClient.requestLocationUpdates(request, locationCallback, locationThread.getLooper());
            try {
                if (locationManager != null) {
                    locationManager.addGpsStatusListener(gpsStatusListener);
                }
            } catch (Exception ex) {
                MiscUtils.logException(ex);
            }

            // Reached only when the request was made; a failure to add the GPS status listener is
            // logged but does not prevent it.
            requesting = true;
        } catch (Exception ex) {
            // Undoes whatever was set up before the failure, so the next start begins from
            // nothing.
            stopLocationUpdates();
            MiscUtils.logException(ex);
        }
    }

    @SuppressLint("MissingPermission")
    public final void stopLocationUpdates() {
        try {
            if (locationThread != null) {
                locationThread.quit();
                locationThread.interrupt();
                locationThread = null;
            }
        } catch (Exception ex) {
            MiscUtils.logException(ex);
        }

        try {
            if (locationClient != null) {
                locationClient.removeLocationUpdates(locationCallback);
                locationClient = null;
            }
            // Posts a no-location event, unless the callback's enabled or stopDelayMs/ACL checks
            // suppress it, so subscribers learn that updates ended.
            locationCallback.onLocationAvailability(null);
            if (locationManager != null) {
                locationManager.removeGpsStatusListener(gpsStatusListener);
            }
        } catch (Exception ex) {
            MiscUtils.logException(ex);
        }

        lastLocation = null;
        requesting = false;
    }

    /**
     * Clears the paused flag, stops, then exits the app for good.
     */
    public Runnable stopRunnable = new Runnable() {
        @Override
        public void run() {
            MainApplication.paused = false;
            stopLocationUpdates();
            EventBusHelper.exitApp(false);
        }
    };

    /**
     * Posted by onSignOut to stop after stopDelayMs; setActive(true) removes it, and onAclChange
     * checks whether it is pending.
     */
    public Runnable delayedStopRunnable = new Runnable() {
        @Override
        public void run() {
            stopLocationUpdates();
        }
    };

    public final void setActive(boolean activate) {
        if (requesting == activate) {
            return;
        }
        if (activate) {
            handler.removeCallbacks(delayedStopRunnable);
            // Without ACL an activation does not start updates, but it still cancels a pending
            // deferred stop.
            if (!hasAcl) {
                requesting = false;
            } else {
                startLocationUpdates();
            }
        } else {
            stopLocationUpdates();
        }
    }

    /**
     * Must run on a thread with a looper, since Handler() binds to the current one; settings come
     * from the application instance, which must already exist.
     */
    public LocationTracker(Context context) {
        this.context = context;
        this.settings = MainApplication.instance.config;
        handler = new Handler();
        EventBusHelper.registerIfAbsent(this);
    }

    @Subscribe(priority = 0)
    public void onSignIn(DeviceInfo event) {
        hasAcl = (event.accessToken != null);
    }

    @Subscribe(priority = 50)
    public void onSignOut(UserScope event) {
        // A stop delay of zero or less stops at once.
        int delay = settings.stopDelayMs;
        if (delay > 0) {
            // A later activation through setActive removes this pending stop.
            handler.postDelayed(delayedStopRunnable, delay);
        } else {
            stopLocationUpdates();
        }
    }

    /**
     * Sticky, so the last posted ACL state is also delivered right at registration.
     */
    @Subscribe(priority = 40, sticky = true)
    public void onAclChange(AclChangeEvent event) {
        hasAcl = event.granted;
        // A stop that onSignOut deferred by the silent-tracking time is left to it.
        if (!hasAcl && handler.hasCallbacks(delayedStopRunnable)) return;
        try {
            // The decision is made a second later and reads hasAcl and enabled at that time, so an
            // ACL change within that second is the one applied.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    setActive(hasAcl && settings.enabled);
                }
            }, 1000);
        } catch (Exception ex) {
            // If the delayed post fails, the decision is applied at once.
            setActive(hasAcl && settings.enabled);
        }
    }

    @Subscribe(priority = 60)
    public void onAppExit(AppExitEvent event) {
        // When not paused, updates stop at once and the app is not exited here; when paused,
        // stopRunnable clears the flag, stops and exits, after stopDelayMs if that is positive.
        if (!MainApplication.paused) {
            stopLocationUpdates();
        } else {
            int delay = settings.stopDelayMs;
            if (delay > 0) {
                handler.postDelayed(stopRunnable, delay);
            } else {
                stopRunnable.run();
            }
        }
    }

}
