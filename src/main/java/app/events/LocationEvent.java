package app.events;

import android.location.Location;

public final class LocationEvent {
    public Location location;
    /**
     * True when the fix shows no movement (no speed, or under 0.6 m/s) and when location is null.
     */
    public boolean stationary;
}
