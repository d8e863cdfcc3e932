/*
 * An immutable coordinate pair whose lat and lng fields the zone tests read directly.
 */
package app.zones;

/**
 * One zone vertex, or a circle's centre, in degrees.
 */
public final class GeoPoint {
    public final double lat;
    public final double lng;

    public GeoPoint(double lat, double lng) {
        this.lat = lat;
        this.lng = lng;
    }
}
