package app.events;

import android.location.Location;

import app.zones.ZoneMatch;

import java.util.ArrayList;
import java.util.List;

public final class LocationBatch {
    /** 1 when the zones in items were entered, 2 when they were left. */
    public int transition;
    public List<ZoneMatch> items;

    /**
     * The location argument is not stored; only items and transition are kept.
     */
    public LocationBatch(ArrayList items, Location location, int transition) {
        this.items = items;
        this.transition = transition;
    }
}
