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

/**
 * Shared state for the main screen: bound views, the current driver and vehicle, and pending
 * status texts. Fields not set in the constructor start as null or false until assigned.
 */
public final class MainViewHolder {
    public DriverInfo driver;
    public VehicleInfo vehicle;
    public StateSection stateSection;
    public boolean showPanels;
    public MenuItem menuItem;
    public StatusTextView badge;
    public Button leftButton;
    public Button rightButton;
    public TextView titleLabel;
    public TextView subtitleLabel;
    public MainActivity activity;
    public StatusTextView driverAdcnText;
    public StatusTextView driverNameText;
    public DispatchStatus locationState;
    public StatusTextView vehicleCodeText;
    public TextView timeLabel;
    public TextView dateLabel;
    public LocationStatusView locationPanel;
    public StatusTextView currentDateText;
    public ViewWrapper panelListA;
    public ViewWrapper panelListB;
    public String lastTitle;
    public StatusTextView lastMessage;
    public ViewWrapper panelListC;
    public ViewWrapper panelListD;
    public RequiredActionView messageList;
    public TextView noticeLabel;
    public StatusTextView statusText;
    public ViewWrapper panelListE;
    public String pendingStatus;
    public String pendingNotice;
    public StatusTextView panelTextA;
    public StatusTextView panelTextB;
    public StatusTextView panelTextC;
    public StatusTextView driverStatusText;
    public TextView currentTimeText;
    public String lastPosition;
    public boolean locationHidden;
    /**
     * Detail of the last failed call, shown by LocationShareClickListener when error details are on.
     */
    public String emptyText;
    /**
     * "error" after a failed status call, "" after a good one.
     */
    public String emptyHint;

    public final GeoUtil geo;

    public String lastTitleText;
    public String lastMessageText;
    public MainController parentController;

    public MainViewHolder(MainController controller) {
        this.geo = new GeoUtil();
        // The last title and message start as empty strings rather than null.
        this.lastTitleText = "";
        this.lastMessageText = "";
        this.parentController = controller;
    }
}
