/*
 * Wraps one ZoneInfo in a public field set at construction.
 */
package app.holder;

import com.renteno.rtdispatch.db.ZoneInfo;

public final class ZoneInfoHolder {
    public ZoneInfo zone;

    public ZoneInfoHolder(ZoneInfo zone) {
        this.zone = zone;
    }
}
