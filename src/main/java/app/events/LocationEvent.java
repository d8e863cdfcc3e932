package app.events;

import android.location.Location;

public final class LocationEvent {
    public Location location;
    /**
     * Defaults to false; location starts null until a sender assigns it.
     */
    public boolean valid;
}
