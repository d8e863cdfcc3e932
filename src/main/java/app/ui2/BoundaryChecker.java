/*
 * Watches device locations against one boundary zone read from the local zone table, and signs the
 * user out when the device leaves it. loadBoundary fills boundary and runs again whenever an
 * unhandled track/getzonesfull result arrives; until then boundary is null and location events are
 * ignored. Each checked location event updates the outsideBoundary flag, posted sticky when it
 * flips, and uploads the location history. showBoundaryWarning shows the warning and schedules
 * signOutTask four seconds later on handler. The warning's OK runs the task at once, and moving
 * back inside cancels both the task and the warning. The static boundaryDialog is shared with the
 * nested task.
 */
package app.ui2;

import android.database.Cursor;
import android.location.Location;
import android.os.Handler;

import com.renteno.rtdispatch.MainActivity;
import com.renteno.rtdispatch.core.App;
import com.renteno.rtdispatch.db.DB;
import com.renteno.rtdispatch.db.ZoneInfo;
import com.renteno.rtdispatch.db.ZoneInfoDao;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.query.Query;
import org.greenrobot.greendao.query.QueryBuilder;

import app.api.TaskLauncher;
import app.events.EventBusHelper;
import app.events.LocationEvent;
import app.events.UserScope;
import app.core.AppConfig;
import app.core.MainApplication;
import app.holder.ReadyFlag;
import app.support.PreferenceSettings;
import app.dialogs.GateDialog;
import app.holder.ApiCallLog;
import app.geo.GeoUtil;
import app.zones.CircularZone;
import app.zones.GeoPoint;
import app.zones.PolygonZone;
import app.zones.ZoneMatch;

public final class BoundaryChecker {
    /**
     * Shared with BoundaryCheckRunnable, which removes it from handler and runs it at once.
     */
    public OutOfBoundarySignOutTask signOutTask;
    public Handler handler;
    /**
     * Holds the last outside state; it is posted sticky, so subscribers that register later still
     * get the latest value.
     */
    public ReadyFlag outsideBoundary;
    public ZoneMatch boundary;

    public BoundaryChecker() {
        this.outsideBoundary = new ReadyFlag();
        this.boundary = null;
        this.handler = new Handler();
        this.signOutTask = new OutOfBoundarySignOutTask();
        // Registers for LocationEvent and ApiCallLog; the boundary stays null until loadBoundary
        // runs.
        EventBusHelper.registerIfAbsent(this);
    }

    /**
     * Reads the zone of type "GPS_Boundary". If no such zone exists, or its shape is neither
     * "Polygon" nor "Circular" (case ignored), the previously loaded boundary is kept.
     */
    public final void loadBoundary() {
        QueryBuilder<ZoneInfo> queryBuilder = DB.DEFAULT.getSession().getZoneInfoDao().queryBuilder();
        Property zoneType = ZoneInfoDao.Properties.Zone_type;
        queryBuilder.where(zoneType.eq("GPS_Boundary"));
        Query<ZoneInfo> query = queryBuilder.build();

        // Loads the single boundary zone, if any
        ZoneInfo zone = query.unique();
        if (zone != null) {
            String shape = zone.getShape();
            GeoPoint[] points = GeoUtil.parsePoints(zone.getPoints());
            if (shape.equalsIgnoreCase("Polygon")) {
                String identifier = zone.getCode();
                this.boundary = new PolygonZone(identifier, zone, points);
            }

            if (shape.equalsIgnoreCase("Circular")) {
                String identifier = zone.getCode();
                // A circular zone takes its center from the first parsed point and its radius from
                // the zone row.
                GeoPoint center = points[0];
                int radius_metters = zone.getRadius_metters();
                this.boundary = new CircularZone(identifier, zone, center, radius_metters);
            }
        }
    }

    public final void showBoundaryWarning(final MainActivity activity) {
        // Only one warning shows at a time: boundaryDialog is cleared by the sign-out task or by
        // moving back inside.
        if (boundaryDialog != null) {
            return;
        }

        if (this.outsideBoundary.outside) {
            // show dialog
            String message = "You are out of the location boundary that is defined for the operation of this application and will be Signed out momentarily. Have a Safe Trip!";
            int negativeText = android.R.string.cancel;
            int positiveText = android.R.string.ok;
            boundaryDialog = GateDialog.showAlert(
              activity,
              message,
              false,
              new BoundaryCheckRunnable(this),
              null,
              positiveText,
              negativeText
            );
            // The sign-out runs 4000 ms after the warning unless the device moves back inside
            // first.
            this.handler.postDelayed(signOutTask, 4000L);
        }
    }

    @Subscribe
    public void onLocation(LocationEvent event) {
        ZoneMatch zone = this.boundary;
        if (zone == null)  {
            return;
        }

        Location location = event.location;
        if (location == null) {
            return;
        }

        // Skipped while a sign-in request is pending; SignInRetryManager sets authPending when it
        // sends one and clears it on sign-in.
        if (MainApplication.authPending) {
            return;
        }

        boolean outside = !zone.contains(location);
        ReadyFlag flag = this.outsideBoundary;
        // The outside state is published only when it flips, and moving back inside cancels a
        // pending sign-out and closes its warning.
        if (flag.outside != outside) {
            flag.outside = outside;
            if (!outside) {
                this.handler.removeCallbacks(this.signOutTask);
                if (boundaryDialog != null) {
                    boundaryDialog.cancel();
                    boundaryDialog = null;
                }
            }

            EventBusHelper.postSticky(this.outsideBoundary);

            if (this.outsideBoundary.outside) {
                App app = (App) MainApplication.instance;
                app.webServices.sendPoints(app.locationService.history.points);
            }
        } else {
            // History points are sent on every checked event except one that flips the state back
            // to inside.
            App app = (App) MainApplication.instance;
            app.webServices.sendPoints(app.locationService.history.points);
        }
    }

    public static final class OutOfBoundarySignOutTask implements Runnable {
        @Override
        public void run() {
            // A failure closing the dialog is ignored so the sign-out steps still run.
            try {
                if (boundaryDialog != null) {
                    boundaryDialog.cancel();
                }
            } catch (Exception e) {}

            try {
                AppConfig config = MainApplication.instance.config;
                config.stopDelayMs = PreferenceSettings.instance.getInt(0, "silent_track_time_after_signout");

                TaskLauncher.setVehicleAliveness("OutOfBoundary", false);

                TaskLauncher.expireToken();
                EventBusHelper.post(new UserScope());
            } catch (Exception e) {
            }
            // Cleared even when a step failed, so a later showBoundaryWarning can show the warning
            // again.
            boundaryDialog = null;
        }
    }

    @Subscribe
    public void onWebServiceResult(ApiCallLog event) {
        // SignInRetryManager marks 403 results as handled, so those never reload the boundary.
        if (event.handled) {
            return;
        }

        String path = event.endpoint;
        if (path.equalsIgnoreCase("track/getzonesfull")) {
            loadBoundary();
        }
    }

    /**
     * Static so the nested sign-out task can close it; it is shared by every BoundaryChecker
     * instance.
     */
    public static androidx.appcompat.app.AlertDialog boundaryDialog;
}
