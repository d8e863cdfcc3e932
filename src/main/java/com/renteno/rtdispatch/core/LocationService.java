/*
 * Converts each LocationEvent from the bus into a VpsPosition and appends it, with a UTC issue
 * time, to history. Registration happens in the constructor, so fixes are kept only once an
 * instance exists.
 */
package com.renteno.rtdispatch.core;

import android.location.Location;
import android.os.Build;

import com.renteno.rtdispatch.model.VpsPosition;

import org.greenrobot.eventbus.Subscribe;

import app.events.EventBusHelper;
import app.events.LocationEvent;
import app.update.MiscUtils;

/**
 * Records each fix that LocationTracker reports as a VPS position in history, until
 * WebServices.sendPoints hands the history to the VPS server.
 */
public final class LocationService {
    public final LocationHistory history = new LocationHistory();

    public LocationService() {
        EventBusHelper.registerIfAbsent(this);
    }

    /**
     * Above BoundaryChecker's priority, so a fix is recorded before the checker sends the history.
     */
    @Subscribe(priority = 10)
    public void onLocation(LocationEvent event) {
        Location location = event.location;
        // Events without a location are dropped, so history holds only real fixes.
        if (location == null) {
            return;
        }
        VpsPosition position = new VpsPosition();
        position.setLatitude(location.getLatitude());
        position.setLongitude(location.getLongitude());
        position.speed = location.getSpeed();
        position.accuracy = location.getAccuracy();
        // Speed accuracy exists only from API 26 (Android 8.0). On older devices speedAccuracy is
        // left unset.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            position.speedAccuracy = location.getSpeedAccuracyMetersPerSecond();
        }
        if (location.getExtras() != null) {
            // Bundle.getInt returns 0 when there is no satellites entry, so a missing count is
            // recorded as 0.
            position.satellites = location.getExtras().getInt("satellites");
        }
        // server-corrected UTC, like the other times sent to the servers
        history.add(MiscUtils.formatCurrentUtc(null), position);
    }
}
