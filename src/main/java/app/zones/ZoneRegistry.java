/*
 * Tracks which registered zones contain the latest fix and reports when that set changes. Each
 * LocationEvent from the bus is tested against every ZoneMatch, and the list of hits is compared
 * by code with the previous one, which it then replaces.
 */
package app.zones;

import android.location.Location;

import org.greenrobot.eventbus.Subscribe;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

import app.events.EventBusHelper;
import app.events.LocationBatch;
import app.events.LocationEvent;

/**
 * Matches each location against its zones, keyed by zone code. When the set of zones that contain
 * the location changes, it reports a LocationBatch: transition 1 with the zones now entered, or 2
 * with the zones just left. The batch goes to the listener, or on the bus when there is none.
 */
public final class ZoneRegistry {
    /**
     * Keyed by code and kept in insertion order, so the match lists come out in a stable order and
     * compare reliably.
     */
    public final Map<String, ZoneMatch> zones = new LinkedHashMap<String, ZoneMatch>();
    public final ZoneListener listener;
    /**
     * The zones that held the last reported fix, in map order. It starts empty.
     */
    public ArrayList<ZoneMatch> inside = new ArrayList<ZoneMatch>();

    public ZoneRegistry() {
        this(null);
    }

    public ZoneRegistry(ZoneListener listener) {
        this.listener = listener;
        // Registration happens in the constructor, so every instance receives LocationEvents from
        // the moment it is built.
        EventBusHelper.registerIfAbsent(this);
    }

    @Subscribe
    public void onLocation(LocationEvent event) {
        Location location = event.location;
        if (location == null) {
            return;
        }
        ArrayList<ZoneMatch> matches = new ArrayList<ZoneMatch>();
        // Iterates over a snapshot of the values, so a change to zones during this pass does not
        // affect the loop.
        for (ZoneMatch zone : new ArrayList<ZoneMatch>(this.zones.values())) {
            if (zone.contains(location)) {
                matches.add(zone);
            }
        }
        // Comparing the code lists is order-sensitive. Map order keeps it stable, so finding [A]
        // again while inside is [A] sends nothing.
        if (codes(matches).equals(codes(this.inside))) {
            return;
        }
        LocationBatch batch;
        // Only an empty result reports an exit, carrying the zones that were inside before. Moving
        // straight from [A] to [B] reports only entering [B].
        if (matches.isEmpty()) {
            batch = new LocationBatch(this.inside, location, 2);
        } else {
            batch = new LocationBatch(matches, location, 1);
        }
        // inside is updated before notifying, so a listener or subscriber that reads inside sees
        // the new set.
        this.inside = matches;
        if (this.listener != null) {
            this.listener.onZoneChange(batch);
        } else {
            EventBusHelper.post(batch);
        }
    }

    private static ArrayList<String> codes(ArrayList<ZoneMatch> list) {
        ArrayList<String> codes = new ArrayList<String>();
        for (ZoneMatch zone : list) {
            codes.add(zone.code);
        }
        return codes;
    }
}
