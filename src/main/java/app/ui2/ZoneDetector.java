/*
 * reload loads zones from the database, builds a polygon or circular matcher from each row's shape
 * and points, and swaps them into the zones list. onLocation runs on the main thread for each
 * LocationEvent, tests the fix against every zone in list order and writes the result into
 * statusView. The swap and the matching loop hold the same list lock, so a match never sees a
 * half-filled list.
 */
package app.ui2;

import android.location.Location;
import android.widget.TextView;

import com.renteno.rtdispatch.db.DB;
import com.renteno.rtdispatch.db.ZoneInfo;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import app.events.EventBusHelper;
import app.events.LocationEvent;
import app.geo.GeoUtil;
import app.support.PreferenceSettings;
import app.zones.CircularZone;
import app.zones.GeoPoint;
import app.zones.PolygonZone;
import app.zones.ZoneMatch;

import java.util.ArrayList;
import java.util.List;

/**
 * Location detection for the debug dialog: matches each fix against every stored zone and writes
 * the fix and the matching zone codes into statusView while the dialog shows it. It runs only
 * while the server's location_detection_enabled flag is on.
 */
public final class ZoneDetector {
    public boolean enabled;
    public TextView statusView;
    public final List<ZoneMatch> zones = new ArrayList<ZoneMatch>();

    public ZoneDetector() {
        this.reload();
        EventBusHelper.registerIfAbsent(this);
    }

    public final void reload() {
        // Defaults to true when the flag has never been stored.
        this.enabled = PreferenceSettings.instance.getBoolean("location_detection_enabled", true);
        List<ZoneInfo> list = DB.DEFAULT.getSession().getZoneInfoDao().loadAll();
        ArrayList<ZoneMatch> loaded = new ArrayList<ZoneMatch>();
        for (ZoneInfo zone : list) {
            String shape = zone.getShape();
            GeoPoint[] points = GeoUtil.parsePoints(zone.getPoints());
            // Rows without a shape or points are dropped; shape names are matched ignoring case,
            // and any other shape is dropped as well.
            if (shape == null || points.length == 0) {
                continue;
            }
            if (shape.equalsIgnoreCase("Polygon")) {
                loaded.add(new PolygonZone(zone.getCode(), zone, points));
            }
            if (shape.equalsIgnoreCase("Circular")) {
                // A circle uses only the first point as its centre; any further points are
                // ignored.
                loaded.add(new CircularZone(zone.getCode(), zone, points[0], zone.getRadius_metters()));
            }
        }
        // The list is built outside the lock, so the lock is held only for the quick swap.
        synchronized (this.zones) {
            this.zones.clear();
            this.zones.addAll(loaded);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLocation(LocationEvent event) {
        // Read once, so the check and the write below use the same view.
        TextView view = this.statusView;
        Location location = event.location;
        if (!this.enabled || view == null || location == null) {
            return;
        }
        StringBuilder codes = new StringBuilder();
        synchronized (this.zones) {
            for (ZoneMatch zone : this.zones) {
                if (zone.contains(location)) {
                    // For example, matches A and B give "A, B"; with no match the label shows "-".
                    codes.append(codes.length() > 0 ? ", " : "").append(zone.code);
                }
            }
        }
        view.setText(location.getLatitude() + ", " + location.getLongitude() + "\n"
                + "accuracy: " + location.getAccuracy() + " m\n"
                + "zones: " + (codes.length() > 0 ? codes : "-"));
    }
}
