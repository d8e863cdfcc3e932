/*
 * Relays the GPS engine stopping to the tracker's location callback as a null availability, which
 * that callback treats as location lost; other GPS status events are ignored.
 */
package app.core;

import android.location.GpsStatus;

public final class GpsStatusListener implements GpsStatus.Listener {

    public final LocationTracker tracker;

    public GpsStatusListener(LocationTracker tracker) {
        this.tracker = tracker;
    }

    @Override
    public void onGpsStatusChanged(int state) {
        switch (state) {
            case GpsStatus.GPS_EVENT_STOPPED:
                tracker.locationCallback.onLocationAvailability(null);
                break;
        }
    }
}
