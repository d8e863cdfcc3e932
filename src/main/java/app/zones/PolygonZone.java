/*
 * A zone bounded by a ring of vertices. contains flips a flag for each edge that a ray from the
 * location crosses, treating degrees as flat x/y coordinates.
 */
package app.zones;

import android.location.Location;

public final class PolygonZone extends ZoneMatch {
    public final GeoPoint[] points;

    public PolygonZone(String code, Object zone, GeoPoint[] points) {
        super(code, zone);
        this.points = points;
    }

    /**
     * Even-odd ray casting on latitude/longitude.
     */
    @Override
    public boolean contains(Location location) {
        double lat = location.getLatitude();
        double lng = location.getLongitude();
        boolean inside = false;
        // j trails i, so the pairs cover every edge, including last-to-first. With no points the
        // loop is skipped and the result is false.
        for (int i = 0, j = points.length - 1; i < points.length; j = i++) {
            GeoPoint a = points[i];
            GeoPoint b = points[j];
            // The first test makes sure the edge straddles the latitude, so b.lat - a.lat is never
            // zero in the division. Example: the square (0,0),(0,2),(2,2),(2,0) with a fix at
            // (1,1). Only edge (2,2)-(0,2) meets the ray east of the fix, at lng 2, so there is
            // one flip and the fix is inside.
            if ((a.lat > lat) != (b.lat > lat)
                    && lng < (b.lng - a.lng) * (lat - a.lat) / (b.lat - a.lat) + a.lng) {
                inside = !inside;
            }
        }
        return inside;
    }
}
