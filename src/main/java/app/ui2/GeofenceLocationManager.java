/*
 * Keeps its own registry of HotGeofence zones and switches the location service's interval and
 * displacement bounds as the device enters or leaves them. A full zone download on the event bus
 * refills the registry through loadHotGeofenceZones, and the registry reports transitions to the
 * listener built in the constructor. That listener tracks the inside or outside state and the
 * first matched zone. It then passes zone-specific or preference-based bounds to
 * applyLocationBounds, which restarts monitoring only when a value actually changes.
 */
package app.ui2;

import app.core.AppConfig;
import app.core.MainApplication;
import org.greenrobot.eventbus.Subscribe;
import app.events.EventBusHelper;
import app.events.LocationBatch;
import app.holder.ApiCallLog;
import app.holder.LogEntry;
import settings.TypedSettings;
import app.support.PreferenceSettings;
import app.geo.GeoUtil;
import app.zones.CircularZone;
import app.zones.GeoPoint;
import app.zones.PolygonZone;
import app.zones.ZoneListener;
import app.zones.ZoneMatch;
import app.zones.ZoneRegistry;
import com.renteno.rtdispatch.core.App;
import com.renteno.rtdispatch.db.DB;
import com.renteno.rtdispatch.db.ZoneInfo;

import java.util.Iterator;
import java.util.List;

public final class GeofenceLocationManager {
   /**
    * First zone of the last batch that changed the inside or outside state; it is null when that
    * batch carried no items.
    */
   public ZoneInfo zone;
   /**
    * Last inside or outside state acted on, compared with each new batch.
    */
   public boolean inZone = false;
   public final ZoneRegistry zoneRegistry;

   public GeofenceLocationManager() {
      ZoneListener listener = new ZoneListener() {
         @Override
         public final void onZoneChange(LocationBatch batch) {
            // Ignored while out of boundary. Transition 1 reports entering zones and 2 leaving
            // them, so only transition 1 counts as inside.
            if (!((App)MainApplication.instance).mainController.outOfBoundary) {
               boolean isInside = false;
               if (batch.transition == 1) {
                  isInside = true;
               }

               // A batch that reports the same state as before does nothing, so repeated enter
               // events do not reapply bounds or restart monitoring.
               if (isInside != GeofenceLocationManager.this.inZone) {
                  GeofenceLocationManager.this.inZone = isInside;
                  GeofenceLocationManager.this.zone = null;
                  if (batch.items.size() > 0) {
                     ZoneMatch match = batch.items.get(0);
                     GeofenceLocationManager.this.zone = (ZoneInfo)match.zone;
                  }

                  if (GeofenceLocationManager.this.inZone) {
                     ZoneInfo current = GeofenceLocationManager.this.zone;
                     // If an entering batch carried no items, zone stays null and no bounds are
                     // applied at all.
                     if (current != null) {
                        // Zone-specific bounds, falling back to defaults where unset.
                        int configured = current.getLocation_service_upper_bound_msec();
                        int upperBound;
                        // Example: a zone storing upper 0, lower 500 and movement 0 yields bounds
                        // 2000, 500 and 0.
                        if (configured > 0) {
                           upperBound = configured;
                        } else {
                           upperBound = 2000;
                        }

                        configured = current.getLocation_service_lower_bound_msec();
                        int lowerBound;
                        if (configured > 0) {
                           lowerBound = configured;
                        } else {
                           lowerBound = 1000;
                        }

                        configured = current.getLocation_service_min_movement_meter();
                        int minMovementMeter;
                        if (configured > 0) {
                           minMovementMeter = configured;
                        } else {
                           minMovementMeter = 0;
                        }

                        GeofenceLocationManager.applyLocationBounds(upperBound, lowerBound, minMovementMeter);
                     }
                  } else {
                     // On leaving, the stored preference values are used, with the same defaults
                     // of 2000, 1000 and 0 as the zone fallbacks.
                     TypedSettings pref = PreferenceSettings.instance;
                     int upper = pref.getInt(2000, "location_service_upper_bound_msec");
                     int lower = pref.getInt(1000, "location_service_lower_bound_msec");
                     int movement = pref.getInt(0, "location_service_min_movement_meter");
                     GeofenceLocationManager.applyLocationBounds(upper, lower, movement);
                  }
               }
            }
         }
      };
      this.zoneRegistry = new ZoneRegistry(listener);
      EventBusHelper.registerIfAbsent(this);
   }

   /**
    * Does nothing while location tracking is disabled in preferences. Otherwise it writes the
    * three values into the application config and toggles monitoring off and then on, but only
    * when at least one value differs from the config, so equal bounds cause no restart.
    */
   public static void applyLocationBounds(int upper, int lower, int distance) {
      if (PreferenceSettings.instance.isLocationTrackingEnabled()) {
         MainApplication app = MainApplication.instance;
         AppConfig config = ((App)app).config;
         int oldUpper = config.maxIntervalMs;
         int oldLower = config.minIntervalMs;
         int oldMovement = config.minDisplacementMeters;
         if (oldUpper != upper || oldLower != lower || oldMovement != distance) {
            config.maxIntervalMs = upper;
            config.minIntervalMs = lower;
            config.minDisplacementMeters = distance;
            // Restart monitoring so the new bounds take effect.
            app.setMonitoringEnabled(false);
            MainApplication.instance.setMonitoringEnabled(true);
         }

      }
   }

   /**
    * Clears this manager's registry and refills it from the HotGeofence rows, keyed by code so a
    * duplicate code keeps the later row. Only Polygon and Circular shapes are added, and a circle
    * is centred on its first parsed point.
    */
   public final void loadHotGeofenceZones() {
      List<ZoneInfo> zones = DB.DEFAULT.getSession().getZoneInfoDao().queryRaw("WHERE zone_type=?", "HotGeofence");
      this.zoneRegistry.zones.clear();
      EventBusHelper.post(new LogEntry("Loading '%d' HotGeofence zones", zones.size()));
      Iterator<ZoneInfo> iterator = zones.iterator();

      while(iterator.hasNext()) {
         ZoneInfo zone = iterator.next();
         String shapeName = zone.getShape();
         GeoPoint[] points = GeoUtil.parsePoints(zone.getPoints());
         if (shapeName.equalsIgnoreCase("Polygon")) {
            this.zoneRegistry.zones.put(zone.getCode(), new PolygonZone(zone.getCode(), zone, points));
         }

         if (shapeName.equalsIgnoreCase("Circular")) {
            this.zoneRegistry.zones.put(zone.getCode(), new CircularZone(zone.getCode(), zone, points[0], zone.getRadius_metters()));
         }
      }
   }

   /**
    * Refills the HotGeofence registry after each unhandled ApiCallLog whose endpoint matches
    * track/getzonesfull ignoring case; other endpoints are ignored.
    */
   @Subscribe
   public void onWebServiceResult(ApiCallLog call) {
      if (!call.handled) {
         if (call.endpoint.equalsIgnoreCase("track/getzonesfull")) {
            this.loadHotGeofenceZones();
         }

      }
   }
}
