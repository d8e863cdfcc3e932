/*
 * Wires the dispatch screen to the application-wide MainController. onCreate wraps each layout
 * view into the controller's shared view holder or its sub-controllers, attaches click listeners,
 * registers the controller on the event bus, and then asks the controller parts to load and
 * refresh. The options menu links the messages badge and the change-driver item to the controller,
 * and item selection opens other screens, shows the live log dialog, or exits. Two bus
 * subscriptions scroll the live log and react to the boundary state.
 */
package com.renteno.rtdispatch;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ScrollView;
import android.widget.Switch;

import androidx.appcompat.app.AlertDialog;

import com.renteno.rtdispatch.core.App;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import app.core.MainApplication;
import app.events.EventBusHelper;
import app.events.LocationEvent;
import app.holder.ReadyFlag;
import app.support.PreferenceSettings;
import app.tracking.LocationLogger;
import app.ui.BaseActivity;
import app.ui.DialogDismissListener;
import app.ui.ToggleListener;
import app.ui2.DriverInfoClickListener;
import app.ui2.InfoClickListener;
import app.ui2.LocationShareClickListener;
import app.ui2.LocationStatusView;
import app.ui2.MainController;
import app.ui2.MainViewHolder;
import app.ui2.MenuItemClickListener;
import app.ui2.RequiredActionView;
import app.ui2.SectionInfoClickListener;
import app.ui2.StatusClickListener;
import app.ui2.StatusTextView;
import app.ui2.TextColorCapture;
import app.ui2.VehicleAvailabilitySwitch;
import app.ui2.VehicleInfoClickListener;
import app.ui2.ViewWrapper;
import app.ui2.WaitingDialogClickListener;

/**
 * The main dispatch screen. It binds the views of the application's MainController and hands the
 * controller this activity; the controller and its helpers fill the views.
 */
public class MainActivity extends BaseActivity {
    public boolean showErrorDetails;
    /**
     * Read by onLiveLogLine. It starts true, so the live log follows new lines until something
     * clears it.
     */
    public boolean autoScroll = true;
    /**
     * The scroll container of the live log dialog. It is null until the dialog is first opened,
     * and nothing in this class clears it afterwards.
     */
    public ScrollView liveLogView;
    public Dialog liveLogDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // The cast requires the application object to be an App. The controller lives on the
        // application, so each new onCreate rebinds its views to the fresh layout.
        MainController controller = ((App) MainApplication.instance).mainController;
        MainViewHolder views = controller.views;
        views.activity = this;
        // Each wrapper gets its view plus a name equal to the view's resource id name.
        views.driverAdcnText = new StatusTextView(findViewById(R.id.driver_adcn), "driver_adcn");
        views.driverNameText = new StatusTextView(findViewById(R.id.driver_name), "driver_name");
        views.badge = new StatusTextView(findViewById(R.id.inbox_badge), "inbox_badge");
        views.vehicleAliveState = new ViewWrapper(findViewById(R.id.vehicle_alive_state), "vehicle_alive_state");
        views.vehicleStatusText = new StatusTextView(findViewById(R.id.vehicle_info_lbl), "vehicle_info_lbl");
        views.vehicleCodeText = new StatusTextView(findViewById(R.id.vehicle_info), "vehicle_info");
        views.section2 = new ViewWrapper(findViewById(R.id.section2), "section2");
        views.positionQueue = new StatusTextView(findViewById(R.id.position_queue), "position_queue");
        views.estimatedTime = new StatusTextView(findViewById(R.id.estimated_time), "estimated_time");
        views.separator2 = new ViewWrapper(findViewById(R.id.separator2), "separator2");
        views.section4 = new ViewWrapper(findViewById(R.id.section4), "section4");
        views.locationLabel = findViewById(R.id.current_location_lbl);
        views.locationPanel = new LocationStatusView(findViewById(R.id.current_location));
        views.locationDate = new StatusTextView(findViewById(R.id.current_location_date), "current_location_date");
        views.currentStatus = new StatusTextView(findViewById(R.id.current_status), "current_status");
        views.separator4 = new ViewWrapper(findViewById(R.id.separator4), "separator4");
        // requiredAction is the only wrapper given null instead of a name.
        views.requiredAction = new RequiredActionView(findViewById(R.id.required_action), null);
        // The valid-for row and the three availability views are bound into sub-controllers rather
        // than the shared view holder.
        controller.validForSection.labelRow = new StatusTextView(findViewById(R.id.valid_for), "valid_for");
        views.agentMessage = new StatusTextView(findViewById(R.id.agent_message), "agent_message");
        views.noticeLabel = findViewById(R.id.notice);
        controller.availabilityController.availabilityPanel = new ViewWrapper(findViewById(R.id.vehicle_availability_panel), "vehicle_availability_panel");
        controller.availabilityController.availabilitySwitch = new VehicleAvailabilitySwitch(findViewById(R.id.vehicle_availability));
        controller.availabilityController.requestWaiting = new ViewWrapper(findViewById(R.id.availabilityRequestWaiting), "availabilityRequestWaiting");
        views.redispatchButton = findViewById(R.id.btnRedispatch);
        views.openGateButton = findViewById(R.id.btnOpenGate);
        views.openGateLink = findViewById(R.id.open_gate_link);
        views.gateZoneLabel = findViewById(R.id.gate_zone);

        // Listeners are attached only after every view is bound. Each one receives the whole view
        // holder rather than just its own view.
        views.driverNameText.setClickListener(new DriverInfoClickListener(views));
        views.vehicleCodeText.setClickListener(new VehicleInfoClickListener(views));
        views.vehicleStatusText.setClickListener(new SectionInfoClickListener(views));
        views.currentStatus.setClickListener(new StatusClickListener(views));
        views.locationPanel.setClickListener(new WaitingDialogClickListener(views));
        // locationLabel and the buttons are plain views, so they use the platform
        // setOnClickListener instead of the wrappers' setClickListener.
        views.locationLabel.setOnClickListener(new InfoClickListener(views));
        views.requiredAction.setClickListener(new LocationShareClickListener(views));
        views.redispatchButton.setOnClickListener(controller.redispatchButtonPresenter.clickListener);
        // The gate button and the gate link share one listener instance, so both trigger the same
        // action.
        views.openGateButton.setOnClickListener(controller.openGateController.clickListener);
        views.openGateLink.setOnClickListener(controller.openGateController.clickListener);
        // The availability controller itself serves as the switch's OnCheckedChangeListener.
        controller.availabilityController.availabilitySwitch.switchView.setOnCheckedChangeListener(controller.availabilityController);
        // Posted to the view's message queue, so TextColorCapture runs on the main thread after
        // onCreate has returned.
        views.requiredAction.textView.post(new TextColorCapture(views));

        // This comes after all views and listeners are bound, so any event the controller handles
        // from here on finds its views in place.
        EventBusHelper.registerIfAbsent(controller);
        // The initial fill: driver and vehicle, inbox badge, gate view and panel visibility are
        // refreshed on every onCreate.
        controller.driverVehicleLoader.loadDriverAndVehicle();
        controller.inboxBadgeController.refreshBadge();
        controller.openGateController.refreshView();
        controller.panelVisibilityController.refreshVisibility();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main, menu);
        // The menu items exist only after inflation, so the badge's click listener, which needs
        // the messages item, is attached here rather than in onCreate.
        MainController controller = ((App) MainApplication.instance).mainController;
        controller.views.menuItem = menu.findItem(R.id.messages);
        controller.views.badge.setClickListener(new MenuItemClickListener(controller.inboxBadgeController, controller.views.menuItem));
        controller.signedDriverConfig.signedDriverItem = menu.findItem(R.id.change_driver);
        // The item is stored on the shared config and shown only when signedDriverAllowed is true
        // at the time the menu is created.
        controller.signedDriverConfig.signedDriverItem.setVisible(controller.signedDriverConfig.signedDriverAllowed);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Each recognised id returns true to mark the item handled. Any other id falls through to
        // the superclass.
        int id = item.getItemId();
        if (id == R.id.messages) {
            startActivity(new Intent(this, MessageActivity.class));
            return true;
        }
        if (id == R.id.status_log) {
            startActivity(new Intent(this, StatusLogActivity.class));
            return true;
        }
        if (id == R.id.location_log) {
            startActivity(new Intent(this, LocationLogActivity.class));
            return true;
        }
        if (id == R.id.live_log) {
            // The live location log: LocationLogger feeds its text; the switch and Close act on this screen.
            View content = getLayoutInflater().inflate(R.layout.dialog_live_log, null);
            // Kept on the activity so onLiveLogLine can scroll this dialog's content.
            liveLogView = content.findViewById(R.id.live_log_scroll);
            // The logger's logView is set here and cleared only by the cancel listener below.
            LocationLogger.instance.logView = content.findViewById(R.id.live_log_text);
            ((Switch) content.findViewById(R.id.live_log_autoscroll)).setOnCheckedChangeListener(new ToggleListener(this));
            // setCancelable(false) blocks the back key and outside taps, so the dialog is closed
            // through this button's listener.
            content.findViewById(R.id.live_log_close).setOnClickListener(new DialogDismissListener(this));
            liveLogDialog = new AlertDialog.Builder(this).setView(content).setCancelable(false)
                    .setOnCancelListener(dialog -> LocationLogger.instance.logView = null).show();
            return true;
        }
        if (id == R.id.help) {
            startActivity(new Intent(this, HelpActivity.class));
            return true;
        }
        if (id == R.id.change_password) {
            startActivity(new Intent(this, PasswordChangeActivity.class));
            return true;
        }
        if (id == R.id.change_driver) {
            Intent intent = new Intent(this, LoginActivity.class);
            // The ChangeDriver flag marks this login launch as a driver change.
            intent.putExtra("ChangeDriver", true);
            startActivity(intent);
            return true;
        }
        if (id == R.id.exit) {
            // exitApp receives the position-sending setting as it stands at this moment. The
            // activity then finishes itself.
            EventBusHelper.exitApp(PreferenceSettings.instance.isSendPositionEnabled());
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /** Runs after LocationLogger has added the event's line to the live log. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLiveLogLine(LocationEvent event) {
        // Scrolling happens only while autoScroll is set and a live log view exists. The full
        // scroll down keeps the newest line visible.
        if (autoScroll && liveLogView != null) {
            liveLogView.fullScroll(View.FOCUS_DOWN);
        }
    }

    /**
     * Sticky, so the warning also appears when the screen comes back while out of the boundary.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onBoundaryChange(ReadyFlag flag) {
        // Only the outside state acts. A flag with outside false shows nothing and does not hide
        // an earlier warning.
        if (flag.outside) {
            ((App) MainApplication.instance).boundaryChecker.showBoundaryWarning(this);
        }
    }
}
