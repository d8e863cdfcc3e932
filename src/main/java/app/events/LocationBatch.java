package app.events;

import android.location.Location;

import app.zones.ZoneMatch;

import java.util.ArrayList;
import java.util.List;

public final class LocationBatch {
    public int count;
    public List<ZoneMatch> items;

    /**
     * The location argument is not stored; only items and count are kept.
     */
    public LocationBatch(ArrayList items, Location location, int count) {
        this.items = items;
        this.count = count;
    }
}
