/*
 * Controls the gate-opening action for SSM_Gate zones. loadZones fills the ZoneRegistry from the
 * database. The registry's zone-change callback sets zone, inZone and requestId, then refreshView
 * picks, labels and enables the button or link. A click sends an open request, or a status check
 * when a requestId is pending. Results arrive as ApiCallLog events: a successful open stores the
 * request id and schedules pollTask, and an "opened" check clears it. The listener, click handler
 * and result handler all share these fields, and every view change is posted to the activity's UI
 * thread.
 */
package app.ui2;

import android.os.AsyncTask;
import android.os.Handler;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.renteno.rtdispatch.R;
import com.renteno.rtdispatch.core.App;
import com.renteno.rtdispatch.db.DB;
import com.renteno.rtdispatch.db.ZoneInfo;
import com.renteno.rtdispatch.model.SsmCheckResponse;
import com.renteno.rtdispatch.model.SsmOpenResponse;

import java.util.Arrays;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;

import app.api.CheckRequestTask;
import app.api.OpenGateTask;
import app.api.SsmChannel;
import app.controller.BaseController;
import app.core.MainApplication;
import app.core.PermissionUtils;
import app.events.EventBusHelper;
import app.events.LocationBatch;
import app.geo.GeoUtil;
import app.holder.ApiCallLog;
import app.holder.LogEntry;
import app.holder.VisibleFlag;
import app.support.PreferenceSettings;
import app.zones.CircularZone;
import app.zones.GeoPoint;
import app.zones.PolygonZone;
import app.zones.ZoneListener;
import app.zones.ZoneMatch;
import app.zones.ZoneRegistry;

public final class OpenGateController extends BaseController<MainController> {

    /**
     * Keyed by zone code and rebuilt by loadZones. The listener given in the constructor updates
     * this controller's zone state.
     */
    public final ZoneRegistry zoneRegistry;

    /**
     * Id of the pending open request. It is set from a successful gate/open response and cleared
     * on leaving the zone, on each new gate/open result, or when a check reports "opened". While
     * it is non-null, clicks check the request instead of opening again.
     */
    public String requestId;

    public MenuItem menuItem;

    public ZoneInfo zone;

    /**
     * In this class it is only read, in refreshView. There it must be one of the zone's
     * entrance_to codes to enable the control when neither independence nor discovery applies.
     */
    public String fromZone;

    public final Handler handler = new Handler();

    public boolean inZone = false;

    public final GatePollRunnable pollTask = new GatePollRunnable(this);

    /**
     * Static, so all instances share it. While true, an in-zone control is enabled whatever the
     * independence setting, and the zone label is shown.
     */
    public static boolean openGateDiscovery;

    public OpenGateController(MainController controller) {

        super(controller);
        this.zoneRegistry = new ZoneRegistry(new ZoneListener() {
            @Override
            public final void onZoneChange(LocationBatch batch) {
                App app = (App) MainApplication.instance;
                // Zone updates are ignored while out of the boundary.
                if (!app.mainController.outOfBoundary) {
                    OpenGateController self = OpenGateController.this;
                    // Transition 1 means inside a zone and 2 means leaving it. The first match
                    // becomes the zone in either case, so after leaving, zone is kept while inZone
                    // is false.
                    self.inZone = batch.transition == 1;
                    // Reset first so that a batch with no matches leaves zone null. refreshView
                    // then falls back to the default button text.
                    self.zone = null;
                    if (batch.items.size() > 0) {
                        ZoneMatch match = batch.items.get(0);
                        ZoneInfo matchedZone = ((ZoneInfo) match.zone);
                        self.zone = matchedZone;
                    }

                    // Leaving drops the pending request, so a later click sends a fresh open
                    // request rather than checking the old one.
                    if (batch.transition == 2) {
                        self.inZone = false;
                        self.requestId = null;
                    }

                    OpenGateController.this.refreshView();
                }
            }
        });

        EventBusHelper.registerIfAbsent(this);

    }

    public final void loadZones() {
        List<ZoneInfo> zones = DB.DEFAULT.getSession().getZoneInfoDao().queryRaw("WHERE zone_type=?", "SSM_Gate");

        // Cleared before refilling, so zones removed from the database stop matching.
        this.zoneRegistry.zones.clear();
        EventBusHelper.post(new LogEntry("Loading '%d' SSM_Gate zones", zones.size()));

        for (ZoneInfo zoneInfo: zones) {
            String shape = zoneInfo.getShape();
            GeoPoint[] points = GeoUtil.parsePoints(zoneInfo.getPoints());
            // Shape names match case-insensitively. Entries are keyed by code, so a duplicate code
            // keeps the last row. Shapes other than Polygon or Circular are skipped.
            if (shape.equalsIgnoreCase("Polygon")) {
                ZoneRegistry registry = this.zoneRegistry;
                String code = zoneInfo.getCode();
                registry.zones.put(code, new PolygonZone(code, zoneInfo, points));
            }

            if (shape.equalsIgnoreCase("Circular")) {
                    ZoneRegistry registry = this.zoneRegistry;
                    String code = zoneInfo.getCode();
                    GeoPoint center = points[0];
                    int radius = zoneInfo.getRadius_metters();
                    registry.zones.put(code, new CircularZone(code, zoneInfo, center, radius));
            }
        }

    }

    public final void refreshView() {

        // All view work runs in a Runnable posted to the activity's UI thread, so callers need not
        // be on that thread.
        PermissionUtils.runOnUiThreadSafely(this.owner.views.activity, new Runnable() {
            @Override
            public final void run() {
                TextView control = owner.views.openGateButton;
                ZoneInfo openGateZone = OpenGateController.this.zone;
                String actionString;
                String actionType = null;
                if (openGateZone != null) {
                    actionString = openGateZone.getAction_string();
                    actionType = OpenGateController.this.zone.getAction_type();
                    // Any action type other than "btn" uses openGateLink instead of
                    // openGateButton. A null type keeps the button.
                    if ((actionType != null) && (!actionType.equalsIgnoreCase("btn"))) {
                        control = owner.views.openGateLink;
                    }

                    // Set only when a zone exists. With no zone, the label keeps its previous text
                    // and visibility.
                    owner.views.gateZoneLabel.setText(OpenGateController.this.zone.getCode());
                    if (OpenGateController.this.inZone && OpenGateController.openGateDiscovery) {
                        owner.views.gateZoneLabel.setVisibility(View.VISIBLE);
                    } else {
                        owner.views.gateZoneLabel.setVisibility(View.GONE);
                    }
                } else {
                    actionString = null;
                }

                // hide the control that is not used for this zone's action type
                ((actionType != null) && (!actionType.equalsIgnoreCase("btn"))
                        ? owner.views.openGateButton
                        : owner.views.openGateLink).setVisibility(View.GONE);
                // With no pending request, the control shows the zone's action string or the
                // default open_gate text. With a request pending, it shows check_request only if
                // OpenGate_Get_Detail (default true) is on; otherwise the text is left as it was.
                if (OpenGateController.this.requestId == null) {
                    if (actionString != null) {
                        control.setText(actionString);
                    } else {
                        control.setText(R.string.open_gate);
                    }
                } else if (PreferenceSettings.instance.getBoolean("OpenGate_Get_Detail", true)) {
                    control.setText(R.string.check_request);
                }

                // With OpenGate_Independent at its default of true, being in the zone is enough to
                // enable the control.
                boolean independent = PreferenceSettings.instance.getBoolean("OpenGate_Independent", true);

                if (OpenGateController.this.inZone) {
                    if (independent || openGateDiscovery) {
                        control.setEnabled(true);
                        control.setVisibility(View.VISIBLE);
                        owner.views.requiredAction.setVisibilityAndPost(View.GONE);
                        return;
                    }

                    ZoneInfo gateZone;
                    String to;
                    // Otherwise fromZone must be one of the comma-separated codes of entrance_to.
                    // For example, "A1,B2" matches "B2" but not "A".
                    if (OpenGateController.this.fromZone != null
                            && (gateZone = OpenGateController.this.zone) != null
                            && (to = gateZone.getEntrance_to()) != null
                            && Arrays.asList(to.trim().split("\\s*,\\s*")).contains(OpenGateController.this.fromZone)) {
                        control.setEnabled(true);
                        control.setVisibility(View.VISIBLE);
                        owner.views.requiredAction.setVisibilityAndPost(View.GONE);
                        return;
                    }
                }

                // Any case not returned above hides the control and shows the required action.
                control.setEnabled(false);
                control.setVisibility(View.GONE);
                owner.views.requiredAction.setVisibilityAndPost(View.VISIBLE);
            }
        });

    }



    public View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public final void onClick(View view) {
            // A null or blank server URL stops here with a toast and sends no request.
            String url = PreferenceSettings.instance.ssmServerUrl;
            Log.d("SSM URL: ", String.valueOf(url));
            if (url != null && !url.trim().isEmpty()) {
                // The pending id decides the call: with no id, OpenGateTask is sent for the zone's
                // code, so zone must be set; otherwise CheckRequestTask asks about that id.
                String reqid = requestId;
                if (reqid == null) {
                    Log.d("SSM","Requesting open gate");
                    String gateId = zone.getCode();
                    SsmChannel channel = SsmChannel.INSTANCE;
                    AsyncTask.execute(new OpenGateTask(channel, gateId));
                } else {
                    SsmChannel channel = SsmChannel.INSTANCE;
                    AsyncTask.execute(new CheckRequestTask(channel, reqid));
                }

            } else {
                Toast.makeText(owner.views.activity, "SSM URL is not set!", Toast.LENGTH_LONG).show();
            }
        }
    };

    /**
     * Highest priority, so this handler sees each ApiCallLog before other subscribers. Logs
     * already marked handled are skipped. The message it writes for gate/open is what later
     * subscribers see.
     */
    @Subscribe(
            priority = Integer.MAX_VALUE
    )
    public void onWebServiceResult(ApiCallLog log) {
        System.out.println(log.endpoint);
        if (!log.handled) {
            if (log.endpoint.equalsIgnoreCase("gate/open")) {
                Object body = log.result.body;
                // Cleared before parsing, so a body of another type, or a result other than
                // "success", leaves no pending request.
                this.requestId = null;
                if (body instanceof SsmOpenResponse) {
                    SsmOpenResponse response = (SsmOpenResponse) body;
                    boolean success = response.getResult().equalsIgnoreCase("success");
                    if (success) {
                        this.requestId = response.getRequestid();
                        // pollTask is posted only here, once per successful open. After 10000 ms
                        // it checks the stored request.
                        this.handler.postDelayed(this.pollTask, 10000L);
                    }

                    // The server's message replaces the result message, which GateOpenRunnable
                    // shows when the status is -1.
                    log.result.message = response.getMessage();
                }

                this.refreshView();
                if (log.result.status == -1) {
                    PermissionUtils.runOnUiThreadSafely(this.owner.views.activity, new GateOpenRunnable(this, log));
                }
            }

            if (log.endpoint.equalsIgnoreCase("gate/checkrequest")) {
                Object body = log.result.body;
                String lastDetail;
                if (body instanceof SsmCheckResponse) {
                    SsmCheckResponse response = (SsmCheckResponse) body;

                    // Only "opened" ends the pending request. Other statuses keep it, so the next
                    // click checks again.
                    boolean isOpen = response.getStatus().equalsIgnoreCase("opened");
                    if (isOpen) {
                        this.requestId = null;
                        this.refreshView();
                    }

                    // For example, status "opened" with result message "Done" gives "Status:
                    // opened\nDone". A body of another type falls back to the log's own status and
                    // message.
                    lastDetail = "Status: " + response.getStatus() + "\n" + response.getResultmessage();
                } else {
                    lastDetail = "Status: " + log.result.status + "\n" + log.result.message;
                }

                PermissionUtils.runOnUiThreadSafely(this.owner.views.activity, new OpenGateDialogTask(this, lastDetail));
            }

            if (log.endpoint.equalsIgnoreCase("track/getzonesfull")) {
                this.loadZones();
            }
        }

    }

    @Subscribe
    public void onResetOpenGateDiscovery(VisibleFlag visibleFlag) {
        // A hidden flag turns discovery off, while a visible one leaves it unchanged. The menu
        // check and the view are then synced to the flag.
        if(!visibleFlag.visible) {
            openGateDiscovery = false;
        }
        if (this.menuItem != null) {
            this.menuItem.setChecked(openGateDiscovery);
        }
        this.refreshView();
    }

}
