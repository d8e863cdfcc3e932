/*
 * Coordinates the main screen: the constructor builds every sub-controller and passes each of them
 * this controller, and the event-bus handlers route events to them. API replies arrive as
 * ApiCallLog events and are moved onto the UI thread. There they are split into timeouts, other
 * I/O errors and normal results, and normal results go through onApiResponse to each presenter.
 * Aliveness arrives in two forms: StatusInfo drives the status text and the required-action text
 * and colour, while the server's StatusLogEntry text drives the panel colours through
 * setStatusColors. A sticky ReadyFlag switches the screen into an out-of-tracking-area state in
 * which most presenters are skipped.
 */
package app.ui2;

import android.view.View;
import android.widget.Toast;

import com.renteno.rtdispatch.R;
import com.renteno.rtdispatch.core.App;
import com.renteno.rtdispatch.model.StringResult;
import com.renteno.rtdispatch.receivers.ShutdownReceiver;

import app.api.ApiResult;
import app.api.AviChannel;
import app.api.CommandQueue;
import app.api.DriverInfoTask;
import app.api.TaskLauncher;
import app.api.VehicleInfoTask;
import app.core.MainApplication;
import app.core.PermissionUtils;
import app.events.AclChangeEvent;
import app.events.UserScope;
import app.geo.GeoUtil;
import app.holder.ApiCallLog;
import app.holder.CountLabel;
import app.holder.ReadyFlag;
import app.holder.StatusInfo;
import app.holder.StatusLogEntry;
import app.tracking.PipController;
import app.service.BackgroundMonitor;
import app.support.Logger;
import app.update.StatusTextPublisher;

import java.io.IOException;
import java.net.SocketTimeoutException;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public final class MainController {
    /**
     * These constants use the same 100/200/300 level scale as StatusInfo.level.
     */
    private static final int ALIVENESS_STATE_ALIVE = 100;
    private static final int ALIVENESS_STATE_NOT_ALIVE = 300;
    private static final int ALIVENESS_STATE_WARNING = 200;
    public androidx.lifecycle.LifecycleOwner lifecycleOwner;
    public boolean outOfBoundary;
    public final ShutdownReceiver shutdownReceiver = new ShutdownReceiver();
    /**
     * Overwritten with requiredAction's current text colour when TextColorCapture runs.
     */
    public int textColor = R.color.go_to_compound;
    /**
     * Level last applied to the required-action colour. 0 matches no level, so the first
     * StatusInfo always sets a colour.
     */
    public int lastAlivenessState = 0;
    public MainViewHolder views = new MainViewHolder(this);
    public OpenGateController openGateController;
    public GeofenceLocationManager geofenceLocationManager;
    public ZoneDetector zoneDetector;
    public PanelVisibilityController panelVisibilityController;
    public VehicleAvailabilityController availabilityController;
    public StatusPresenter statusPresenter;
    public LastPositionPresenter lastPositionPresenter;
    public InboxBadgeController inboxBadgeController;
    public BleIndicator bleIndicator;
    public DriverVehicleLoader driverVehicleLoader;
    public WhatsupService whatsupService;
    public ValidForSection validForSection;
    public DebugMenuController debugMenuController;
    public StatusTextPublisher statusTextPublisher;
    public DashboardBroadcaster dashboardBroadcaster;
    public BackgroundMonitor backgroundMonitor;
    public ScreenCaptureManager screenCaptureManager;
    public EmailLogSender emailLogSender;
    public WhatsupButtonPresenter redispatchButtonPresenter;
    public BleScanner bleScanner;
    public DashboardPanel dashboardPanel;
    public SignedDriverConfig signedDriverConfig;
    public LegacyWhatsupListener legacyWhatsupListener;
    public CommandQueue commandQueue;
    public UpdateManager appUpdater;

    /**
     * Called on the UI thread from internalOnWebServiceResult. A failed result keeps the previous
     * errorDetail.
     */
    public final void onApiResponse(final String apiName, final ApiResult result) {
        // results with status -403 are ignored
        if (result.status == -403) {
            return;
        }
        // A successful reply clears the detail that the location-share dialog would otherwise
        // show.
        if (result.isSuccess()) {
            this.views.errorDetail = "";
        }
        try {
            // Outside the tracking area the whatsup, status, position and availability handlers
            // are skipped. The inbox badge and driver and vehicle loading below still run.
            if (!this.outOfBoundary) {
                this.whatsupService.handleWhatsupResult(apiName, result);
                this.statusPresenter.handleLastStatusResult(apiName, result);
                this.lastPositionPresenter.handleLastPositionResult(apiName, result);
                this.availabilityController.onApiResponse(apiName, result);
                if (apiName.equals("api/avi/requestRedispatch") && result.isSuccess()) {
                    StringResult reply = (StringResult)result.body;
                    // Toast failures are dropped so they cannot skip the handlers that follow.
                    try {
                        App app = (App)MainApplication.instance;
                        Toast.makeText(app, reply.getResult(), Toast.LENGTH_SHORT).show();
                    } catch (Exception e) {
                    }
                }
            }
            this.inboxBadgeController.onRequestResult(apiName, result);
            DriverVehicleLoader loader = this.driverVehicleLoader;
            // Replies to the two info calls reload driver and vehicle. Any other reply except the
            // token call, while no driver is known, queues both lookups, and their replies return
            // here through the first branch.
            if (apiName.equals("api/avi/getdriverinfo") || apiName.equals("api/avi/getvehicleinfo")){
                loader.loadDriverAndVehicle();
            }else if (!apiName.equals("api/aviauth/gettokenEx") && this.views.driver == null) {
                AviChannel aviChannel = AviChannel.INSTANCE;
                aviChannel.executor.execute(new DriverInfoTask(aviChannel));
                aviChannel.executor.execute(new VehicleInfoTask(aviChannel));
            }
        } catch (Exception e) {
            // One failing handler skips the remaining handlers for this result. The exception is
            // only logged.
            Logger.logException(e);
        }
    }

    /**
     * Re-applies each label's current text, and positionQueue's current colour, without changing
     * either value.
     */
    public final void refreshViews() {
        RequiredActionView requiredAction = this.views.requiredAction;
        requiredAction.setText(requiredAction.getText());
        StatusTextView labelRow = this.validForSection.labelRow;
        labelRow.setText(labelRow.getText());
        StatusTextView positionQueue = this.views.positionQueue;
        positionQueue.setText(positionQueue.getText());
        positionQueue.setTextColor(positionQueue.textView.getCurrentTextColor());
    }

    public final void showOutOfTrackingArea() {
        this.statusPresenter.clearStatus();
        this.views.currentStatus.setText("N/A");
        this.views.locationLabel.setText(R.string.current_location);
        this.views.locationPanel.setTextRes(R.string.out_of_tracking_area);
        // The publisher receives the resolved string, read back from the view after setTextRes.
        this.statusTextPublisher.setLocationText(this.views.locationPanel.getText().toString());
        this.views.requiredAction.setTextRes(R.string.have_a_safe_trip);
        this.statusTextPublisher.setMessageText(this.views.requiredAction.getText().toString());
        MainViewHolder views = this.views;
        views.requiredAction.setTextColor(views.activity.getResources().getColor(R.color.logged_in));
        this.views.positionQueue.setText("N/A");
        // All three flags are set before apply runs, so listeners never see a half-updated
        // state.
        ToastNotifier state = this.availabilityController.availabilityState;
        state.outOfArea = true;
        state.shown = false;
        state.available = false;
        state.apply.run();
        // Uses the same neutral colours that onAlivenessChange applies when it hides the location
        // panel.
        this.setStatusColors(android.R.color.transparent, android.R.color.widget_edittext_dark);
        this.views.agentMessage.setText("");
        this.views.locationDate.setText("");
    }

    /**
     * Both arguments are colour resource ids, not colour values: the panel background, and the
     * vehicle-code and vehicle-status text colour.
     */
    public final void setStatusColors(int backgroundRes, int textRes) {
        int foreground = this.views.activity.getResources().getColor(textRes);
        int background = this.views.activity.getResources().getColor(backgroundRes);
        ViewWrapper vehicleAliveState = this.views.vehicleAliveState;
        vehicleAliveState.view.setBackgroundColor(background);
        vehicleAliveState.postViewUpdate();
        this.views.vehicleCodeText.setTextColor(foreground);
        this.views.vehicleStatusText.setTextColor(foreground);
    }

    /**
     * Each component receives this before later fields are assigned, so one that reads controller
     * fields in its own constructor sees the later fields as null. The GeoFenceDetector,
     * BleScanZoneLoader and pics_prepare_draw instances are not stored.
     */
    public MainController() {
        new GeoFenceDetector();
        new BleScanZoneLoader();
        // Zone data is loaded right after its owner is built.
        BleScanZoneLoader.loadBleScanZones();
        this.openGateController = new OpenGateController(this);
        this.openGateController.loadZones();
        this.geofenceLocationManager = new GeofenceLocationManager();
        this.geofenceLocationManager.loadHotGeofenceZones();
        this.zoneDetector = new ZoneDetector();
        this.panelVisibilityController = new PanelVisibilityController(this);
        this.availabilityController = new VehicleAvailabilityController(this);
        this.statusPresenter = new StatusPresenter(this);
        this.lastPositionPresenter = new LastPositionPresenter(this);
        this.inboxBadgeController = new InboxBadgeController(this);
        this.bleIndicator = new BleIndicator(this);
        this.driverVehicleLoader = new DriverVehicleLoader(this);
        this.whatsupService = new WhatsupService(this);
        this.validForSection = new ValidForSection(this);
        this.debugMenuController = new DebugMenuController(this);
        this.statusTextPublisher = new StatusTextPublisher();
        this.dashboardBroadcaster = new DashboardBroadcaster(this);
        new pics_prepare_draw(this);
        this.backgroundMonitor = new BackgroundMonitor();
        this.screenCaptureManager = new ScreenCaptureManager();
        this.emailLogSender = new EmailLogSender(this);
        this.redispatchButtonPresenter = new WhatsupButtonPresenter(this);
        this.bleScanner = new BleScanner();
        this.dashboardPanel = new DashboardPanel(this);
        this.signedDriverConfig = new SignedDriverConfig(this);
        this.legacyWhatsupListener = new LegacyWhatsupListener();
        this.commandQueue = new CommandQueue();
    }

    @Subscribe(sticky = true)
    public void onOutOfBoundary(ReadyFlag event) {
        // Sticky, so the last boundary state is applied on registration, and it acts only when the
        // flag changes. Leaving the area only clears outOfArea and does not run the availability
        // apply hook.
        boolean ready = event.outside;
        if (this.outOfBoundary != ready) {
            this.outOfBoundary = ready;
            if (ready) {
                PermissionUtils.runOnUiThreadSafely(this.views.activity, new Runnable() {
                    @Override
                    public final void run() {
                        MainController.this.showOutOfTrackingArea();
                    }
                });
            } else {
                this.availabilityController.availabilityState.outOfArea = false;
            }
        }
    }

    @Subscribe(sticky = true)
    public void onAcl(AclChangeEvent event) {
        final StatusInfo status = new StatusInfo();
        // Only a granted ACL does anything. It calls onAlivenessChange directly with level 100,
        // without waiting for a StatusInfo from the bus.
        if (event.granted) {
            status.level = MainController.ALIVENESS_STATE_ALIVE;
            this.onAlivenessChange(status);
        }
    }

    @Subscribe
    public void onAlivenessChange(final StatusInfo status) {
        PermissionUtils.runOnUiThreadSafely(this.views.activity, new Runnable() {
            @Override
            public void run() {
                // Any level other than 100 shows disconnected, and a non-empty text takes
                // precedence over messageRes. For example, text "Timeout" becomes the
                // aliveness_reason_server_error string formatted with it, and that string is also
                // stored as errorDetail for the location-share dialog.
                if (status.level != MainController.ALIVENESS_STATE_ALIVE) {
                    MainController.this.views.currentStatus.setTextRes(R.string.disconnected);
                    MainController.this.statusTextPublisher.setConnectionText(MainController.this.views.currentStatus.getText().toString());
                    if (status.text.length() > 0) {
                        String string = MainController.this.views.activity.getResources().getString(R.string.aliveness_reason_server_error, status.text);
                        MainController.this.views.requiredAction.setText(string);
                        MainController.this.views.errorDetail = string;
                    }
                    else {
                        MainController.this.views.requiredAction.setTextRes(status.messageRes);
                    }
                    MainController.this.validForSection.stopTimer();
                }
                DashboardPanel panel = MainController.this.dashboardPanel;
                String statusError = MainController.this.views.statusError;
                // The location view is hidden only when statusError is non-empty and neither
                // forced location nor picture-in-picture is active. INVISIBLE keeps its layout
                // space.
                if (!(statusError!= null && statusError.length() > 0 &&!(GeoUtil.forceCurrentLocation || PipController.inPipMode))) {
                    panel.findView(R.id.current_location).setVisibility(View.VISIBLE);
                }
                else {
                    panel.findView(R.id.current_location).setVisibility(View.INVISIBLE);
                    MainController.this.views.vehicleStatusText.setTextRes(R.string.vehicle_info);
                    MainController.this.setStatusColors(android.R.color.transparent, android.R.color.widget_edittext_dark);
                }
                int level = status.level;
                // The colour changes only when the level differs from the last one applied.
                // Returning to 100 also reapplies the status section with null.
                if (level != MainController.this.lastAlivenessState) {
                    MainController.this.lastAlivenessState = level;
                    if (level == MainController.ALIVENESS_STATE_ALIVE) {
                        MainController.this.statusPresenter.applySection(null);
                        MainController.this.views.requiredAction.setTextColor(MainController.this.views.activity.getResources().getColor(R.color.logged_in));
                    }
                    else if (level == MainController.ALIVENESS_STATE_WARNING) {
                        MainController.this.views.requiredAction.setTextColor(MainController.this.views.activity.getResources().getColor(R.color.not_connected));
                    }
                    else if (level == MainController.ALIVENESS_STATE_NOT_ALIVE) {
                        MainController.this.views.requiredAction.setTextColor(MainController.this.views.activity.getResources().getColor(R.color.not_logged_in));
                    }
                }
                // Published on every call, even when the text did not change.
                MainController.this.statusTextPublisher.setMessageText(MainController.this.views.requiredAction.getText().toString());
            }
        });
    }

    @Subscribe
    public void onAutomaticSignIn(final CountLabel event) {
        PermissionUtils.runOnUiThreadSafely(this.views.activity, new Runnable() {
            @Override
            public void run() {
                StringBuilder sb = new StringBuilder();
                sb.append("auto sign in... ");
                sb.append(event.count);
                sb.append(event.label);
                MainController.this.views.noticeLabel.setText(sb.toString());
            }
        });
    }

    @Subscribe
    public void internalOnWebServiceResult(final ApiCallLog log) {
        // Results already handled are ignored entirely.
        if (log.handled) {
            return;
        }
        PermissionUtils.runOnUiThreadSafely(this.views.activity, new Runnable() {
            @Override
            public final void run() {
                ApiResult result = log.result;
                // SocketTimeoutException is a subclass of IOException, so it must be tested first,
                // and only timeouts reset all tasks. Either I/O failure stores the result text as
                // errorDetail and bypasses onApiResponse.
                if (result.body instanceof SocketTimeoutException) {
                    MainController.this.views.errorDetail = result.toString();
                    TaskLauncher.resetAll();
                }else if (result.body instanceof IOException) {
                    MainController.this.views.errorDetail = result.toString();
                }else {
                    MainController.this.onApiResponse(log.endpoint, result);
                }
            }
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSignOut(UserScope event) {
        PermissionUtils.runOnUiThreadSafely(this.views.activity, new Runnable() {
            @Override
            public void run() {
                MainController.this.driverVehicleLoader.clearDriverAndVehicle();
                MainController.this.statusPresenter.clearStatus();
                MainController.this.views.locationPanel.setText("-");
            }
        });
    }

    @Subscribe
    public void onServerAliveness(final StatusLogEntry entry) {
        PermissionUtils.runOnUiThreadSafely(this.views.activity, new Runnable() {
            @Override
            public void run() {
                // The three known values each pick a background and text colour pair. Unrecognised
                // text returns before the aliveness_status flag is set on the entry's source.
                if (entry.text.equalsIgnoreCase("Alive")) {
                    MainController.this.setStatusColors(R.color.logged_in, R.color.logged_in_font);
                }else if (entry.text.equalsIgnoreCase("Warning")) {
                    MainController.this.setStatusColors(R.color.not_connected, R.color.not_logged_in_font);
                }else if (entry.text.equalsIgnoreCase("Not Alive") || entry.text.equalsIgnoreCase("NotAlive")) {
                    MainController.this.setStatusColors(R.color.not_logged_in, R.color.not_logged_in_font);
                }else {
                    return;
                }
                entry.source.setFlag("aliveness_status");
            }
        });
    }
}
