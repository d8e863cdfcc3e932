/*
 * Registers on the event bus and turns location batches into ZoneInfoHolder events. On transition
 * 1 it logs the fence count, remembers the first match's code and posts that zone. On transition 2
 * it posts an empty holder only when the first match is the remembered zone, so leaving some other
 * zone does not clear it.
 */
package app.ui2;

import com.renteno.rtdispatch.db.ZoneInfo;

import java.util.List;

import org.greenrobot.eventbus.Subscribe;

import app.events.EventBusHelper;
import app.events.LocationBatch;
import app.holder.LogEntry;
import app.holder.ZoneInfoHolder;
import app.zones.ZoneMatch;

public final class GeoFenceDetector {

    public String lastZoneCode = "";

    public GeoFenceDetector() {
        EventBusHelper.registerIfAbsent(this);
    }

    @Subscribe
    public void onGeoFenceEvent(LocationBatch locationBatch) {
        List<ZoneMatch> items = locationBatch.items;
        if (locationBatch.transition == 1) {
            EventBusHelper.post(new LogEntry("Detector found '%d' fences", items.size()));
            ZoneInfo zone = (ZoneInfo) items.get(0).zone;
            this.lastZoneCode = zone.getCode();
            EventBusHelper.post(new ZoneInfoHolder(zone));
        } else if (locationBatch.transition == 2 && items.get(0).code.equals(this.lastZoneCode)) {
            EventBusHelper.post(new ZoneInfoHolder(null));
        }
    }
}
