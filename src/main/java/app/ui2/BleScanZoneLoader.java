/*
 * Rebuilds the application-wide zone registry from the stored BLEScan zone rows. This runs
 * whenever an unhandled full zone download is reported on the event bus. Constructing an instance
 * is enough to subscribe it, and the static loader can also be called directly. After each reload
 * triggered by the bus, the main controller's zone detector is reloaded so that it works from the
 * new registry contents.
 */
package app.ui2;

import app.core.MainApplication;
import org.greenrobot.eventbus.Subscribe;
import app.events.EventBusHelper;
import app.holder.ApiCallLog;
import app.holder.LogEntry;
import app.geo.GeoUtil;
import app.zones.CircularZone;
import app.zones.GeoPoint;
import app.zones.PolygonZone;
import app.zones.ZoneRegistry;
import com.renteno.rtdispatch.core.App;
import com.renteno.rtdispatch.db.DB;
import com.renteno.rtdispatch.db.ZoneInfo;

import java.util.Iterator;
import java.util.List;

public final class BleScanZoneLoader {
   public BleScanZoneLoader() {
      EventBusHelper.registerIfAbsent(this);
   }

   /**
    * Clears the shared registry first, so rows no longer in the database drop out. Each row is
    * keyed by its code, so a later row with the same code replaces an earlier one. Shapes other
    * than Polygon or Circular, compared ignoring case, are not added, and a circle is centred on
    * its first parsed point.
    */
   public static void loadBleScanZones() {
      List<ZoneInfo> zones = DB.DEFAULT.getSession().getZoneInfoDao().queryRaw("WHERE zone_type=?", "BLEScan");
      ZoneRegistry registry = MainApplication.instance.zoneRegistry;
      registry.zones.clear();
      EventBusHelper.post(new LogEntry("Loading '%d' BleScan zones", zones.size()));
      Iterator<ZoneInfo> iterator = zones.iterator();

      while(iterator.hasNext()) {
         ZoneInfo zone = iterator.next();
         String shapeName = zone.getShape();
         GeoPoint[] points = GeoUtil.parsePoints(zone.getPoints());
         if (shapeName.equalsIgnoreCase("Polygon")) {
            registry.zones.put(zone.getCode(), new PolygonZone(zone.getCode(), zone, points));
         }

         if (shapeName.equalsIgnoreCase("Circular")) {
            registry.zones.put(zone.getCode(), new CircularZone(zone.getCode(), zone, points[0], zone.getRadius_metters()));
         }
      }
   }

   @Subscribe
   public void onWebServiceResult(ApiCallLog call) {
      if (!call.handled) {
         // Reloads only after a successful zone download, then reloads the main controller's
         // zone detector.
         if (call.endpoint.equalsIgnoreCase("track/getzonesfull")) {
            loadBleScanZones();
            ((App)MainApplication.instance).mainController.zoneDetector.reload();
         }

      }
   }
}
