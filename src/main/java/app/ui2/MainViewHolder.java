/*
 * Plain holder of the main screen's shared state: view references, the loaded driver and vehicle,
 * and the last-shown status strings. Controllers reach it through MainController.views and read or
 * replace its fields directly.
 */
package app.ui2;

import android.view.MenuItem;
import android.widget.Button;
import android.widget.TextView;

import com.renteno.rtdispatch.MainActivity;
import com.renteno.rtdispatch.db.DriverInfo;
import com.renteno.rtdispatch.db.VehicleInfo;
import com.renteno.rtdispatch.model.StateSection;

import app.geo.GeoUtil;
import app.state.DispatchStatus;

public final class MainViewHolder {
    /**
     * Set to the first stored driver by DriverVehicleLoader and nulled when that loader clears.
     */
    public DriverInfo driver;
    public VehicleInfo vehicle;
    public StateSection stateSection;
    /**
     * When true, PanelVisibilityController keeps section 4 and its separator visible regardless of
     * location display.
     */
    public boolean showPanels;
    public MenuItem menuItem;
    /**
     * Read with a null check by InboxBadgeController, which skips the refresh until it is set.
     */
    public StatusTextView badge;
    public Button redispatchButton;
    public Button openGateButton;
    public TextView titleLabel;
    public TextView subtitleLabel;
    public MainActivity activity;
    public StatusTextView driverAdcnText;
    public StatusTextView driverNameText;
    public DispatchStatus dispatchStatus;
    public StatusTextView vehicleCodeText;
    public TextView gateZoneLabel;
    public TextView openGateLink;
    public LocationStatusView locationPanel;
    public StatusTextView locationDate;
    public ViewWrapper section4;
    public ViewWrapper separator4;
    public String lastPositionZone;
    public StatusTextView lastMessage;
    public ViewWrapper section2;
    public ViewWrapper separator2;
    public RequiredActionView requiredAction;
    public TextView noticeLabel;
    public StatusTextView agentMessage;
    public ViewWrapper vehicleAliveState;
    public String pendingStatus;
    public String pendingNotice;
    public StatusTextView currentStatus;
    public StatusTextView positionQueue;
    public StatusTextView estimatedTime;
    public StatusTextView vehicleStatusText;
    public TextView locationLabel;
    public String lastPosition;
    public boolean inTrip;
    /**
     * Detail of the last failed call, shown by LocationShareClickListener when error details are on.
     */
    public String errorDetail;
    /**
     * "error" after a failed status call, "" after a good one.
     */
    public String statusError;

    /**
     * Created with the holder and never replaced.
     */
    public final GeoUtil geo;

    public String lastTitleText;
    public String lastMessageText;
    public MainController parentController;

    public MainViewHolder(MainController controller) {
        this.geo = new GeoUtil();
        // The last texts start empty rather than null.
        this.lastTitleText = "";
        this.lastMessageText = "";
        this.parentController = controller;
    }
}
