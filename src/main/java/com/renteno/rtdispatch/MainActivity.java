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
    public boolean autoScroll = true;
    public ScrollView liveLogView;
    public Dialog liveLogDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        MainController controller = ((App) MainApplication.instance).messageHandler;
        MainViewHolder views = controller.views;
        views.activity = this;
        views.driverAdcnText = new StatusTextView(findViewById(R.id.driver_adcn), "driver_adcn");
        views.driverNameText = new StatusTextView(findViewById(R.id.driver_name), "driver_name");
        views.badge = new StatusTextView(findViewById(R.id.inbox_badge), "inbox_badge");
        views.panelListE = new ViewWrapper(findViewById(R.id.vehicle_alive_state), "vehicle_alive_state");
        views.driverStatusText = new StatusTextView(findViewById(R.id.vehicle_info_lbl), "vehicle_info_lbl");
        views.vehicleCodeText = new StatusTextView(findViewById(R.id.vehicle_info), "vehicle_info");
        views.panelListC = new ViewWrapper(findViewById(R.id.section2), "section2");
        views.panelTextB = new StatusTextView(findViewById(R.id.position_queue), "position_queue");
        views.panelTextC = new StatusTextView(findViewById(R.id.estimated_time), "estimated_time");
        views.panelListD = new ViewWrapper(findViewById(R.id.separator2), "separator2");
        views.panelListA = new ViewWrapper(findViewById(R.id.section4), "section4");
        views.currentTimeText = findViewById(R.id.current_location_lbl);
        views.locationPanel = new LocationStatusView(findViewById(R.id.current_location));
        views.currentDateText = new StatusTextView(findViewById(R.id.current_location_date), "current_location_date");
        views.panelTextA = new StatusTextView(findViewById(R.id.current_status), "current_status");
        views.panelListB = new ViewWrapper(findViewById(R.id.separator4), "separator4");
        views.messageList = new RequiredActionView(findViewById(R.id.required_action), null);
        controller.validForSection.labelRow = new StatusTextView(findViewById(R.id.valid_for), "valid_for");
        views.statusText = new StatusTextView(findViewById(R.id.agent_message), "agent_message");
        views.noticeLabel = findViewById(R.id.notice);
        controller.gpsController.panelRow = new ViewWrapper(findViewById(R.id.vehicle_availability_panel), "vehicle_availability_panel");
        controller.gpsController.switchRow = new VehicleAvailabilitySwitch(findViewById(R.id.vehicle_availability));
        controller.gpsController.waitingRow = new ViewWrapper(findViewById(R.id.availabilityRequestWaiting), "availabilityRequestWaiting");
        views.leftButton = findViewById(R.id.btnRedispatch);
        views.rightButton = findViewById(R.id.btnOpenGate);
        views.dateLabel = findViewById(R.id.open_gate_link);
        views.timeLabel = findViewById(R.id.gate_zone);

        views.driverNameText.setClickListener(new DriverInfoClickListener(views));
        views.vehicleCodeText.setClickListener(new VehicleInfoClickListener(views));
        views.driverStatusText.setClickListener(new SectionInfoClickListener(views));
        views.panelTextA.setClickListener(new StatusClickListener(views));
        views.locationPanel.setClickListener(new WaitingDialogClickListener(views));
        views.currentTimeText.setOnClickListener(new InfoClickListener(views));
        views.messageList.setClickListener(new LocationShareClickListener(views));
        views.leftButton.setOnClickListener(controller.whatsupButtonPresenter.clickListener);
        views.rightButton.setOnClickListener(controller.bootstrap.clickListener);
        views.dateLabel.setOnClickListener(controller.bootstrap.clickListener);
        controller.gpsController.switchRow.switchView.setOnCheckedChangeListener(controller.gpsController);
        views.messageList.textView.post(new TextColorCapture(views));

        EventBusHelper.registerIfAbsent(controller);
        controller.driverVehicleLoader.loadDriverAndVehicle();
        controller.menuController.refreshBadge();
        controller.bootstrap.refreshView();
        controller.statusUpdater.refreshVisibility();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main, menu);
        MainController controller = ((App) MainApplication.instance).messageHandler;
        controller.views.menuItem = menu.findItem(R.id.messages);
        controller.views.badge.setClickListener(new MenuItemClickListener(controller.menuController, controller.views.menuItem));
        controller.signedDriverConfig.signedDriverItem = menu.findItem(R.id.change_driver);
        controller.signedDriverConfig.signedDriverItem.setVisible(controller.signedDriverConfig.signedDriverAllowed);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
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
            liveLogView = content.findViewById(R.id.live_log_scroll);
            LocationLogger.instance.logView = content.findViewById(R.id.live_log_text);
            ((Switch) content.findViewById(R.id.live_log_autoscroll)).setOnCheckedChangeListener(new ToggleListener(this));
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
            intent.putExtra("ChangeDriver", true);
            startActivity(intent);
            return true;
        }
        if (id == R.id.exit) {
            EventBusHelper.setLogging(PreferenceSettings.instance.isSendPositionEnabled());
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /** Runs after LocationLogger has added the event's line to the live log. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLiveLogLine(LocationEvent event) {
        if (autoScroll && liveLogView != null) {
            liveLogView.fullScroll(View.FOCUS_DOWN);
        }
    }

    /**
     * Sticky, so the warning also appears when the screen comes back while out of the boundary.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onBoundaryChange(ReadyFlag flag) {
        if (flag.ready) {
            ((App) MainApplication.instance).initializer.showBoundaryWarning(this);
        }
    }
}
