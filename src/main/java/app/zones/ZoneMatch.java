/*
 * Base for zone shapes. Subclasses supply contains, and ZoneRegistry compares entered sets by
 * code.
 */
package app.zones;

import android.location.Location;

/**
 * A zone that can be tested against a location. zone is the stored ZoneInfo row it was built from.
 */
public abstract class ZoneMatch {
    public final String code;
    public final Object zone;

    public ZoneMatch(String code, Object zone) {
        this.code = code;
        this.zone = zone;
    }

    public abstract boolean contains(Location location);
}
