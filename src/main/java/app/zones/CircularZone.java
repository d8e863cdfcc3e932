/*
 * A zone shaped as a circle. contains measures the distance from center with
 * Location.distanceBetween, in metres, and compares it with radiusMeters.
 */
package app.zones;

import android.location.Location;

public final class CircularZone extends ZoneMatch {
    public final GeoPoint center;
    public final int radiusMeters;

    public CircularZone(String code, Object zone, GeoPoint center, int radiusMeters) {
        super(code, zone);
        this.center = center;
        this.radiusMeters = radiusMeters;
    }

    @Override
    public boolean contains(Location location) {
        float[] distance = new float[1];
        Location.distanceBetween(center.lat, center.lng, location.getLatitude(), location.getLongitude(), distance);
        // The edge is inclusive: a fix 150 m from the centre with a radius of 150 counts as
        // inside.
        return distance[0] <= radiusMeters;
    }
}
