/*
 * A callback that lets a ZoneRegistry hand batches over directly instead of posting them.
 */
package app.zones;

import app.events.LocationBatch;

/**
 * Receives the enter (count 1) and exit (count 2) batches of a ZoneRegistry.
 */
public interface ZoneListener {
    void onZoneChange(LocationBatch batch);
}
