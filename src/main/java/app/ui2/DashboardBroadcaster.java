/*
 * Mirrors the main screen's dashboard state to a fixed list of target packages as explicit
 * broadcasts, adding each extra only when its value differs from the last one sent. Three
 * receivers drive it: the flash action clears the sent-value cache and resends everything plus the
 * settings, the request action hides the overlay, schedules overlayRestore after 7 seconds and
 * sends only the changes, and the available action forwards its checked extra as an EnabledFlag.
 * ViewHolder events also trigger a delta send. The sharingEnabled flag gates the receivers, the
 * settings and the aliveness broadcasts, but sendDashboardData itself does not check it.
 */
package app.ui2;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;

import app.controller.BaseController;
import app.core.MainApplication;
import org.greenrobot.eventbus.Subscribe;
import app.events.EventBusHelper;
import app.holder.ActiveFlag;
import app.holder.EnabledFlag;
import app.holder.SelectedFlag;
import app.holder.ViewHolder;
import app.holder.WhatsupAlivenessEvent;
import settings.TypedSettings;
import app.support.PreferenceSettings;
import app.geo.GeoUtil;
import com.renteno.rtdispatch.core.App;

import java.util.HashMap;

public final class DashboardBroadcaster extends BaseController {

    public Handler handler;
    /**
     * Stays false until the preference is read at the end of the constructor; ActiveFlag events
     * overwrite it afterwards.
     */
    public boolean sharingEnabled;
    public ConnectionCheckRunnable overlayRestore;
    /**
     * Holds the last value sent for each extra key, shared by dashboard and settings extras;
     * clearing it makes the next send include every key.
     */
    public HashMap sentValues;
    public BroadcastReceiver dataRequestReceiver;
    public BroadcastReceiver dataFlashReceiver;
    public BroadcastReceiver availableReceiver;

    public static final String[] targetPackages = { "com.renteno.rtpro" };

    public DashboardBroadcaster(MainController controller) {
        super(controller);
        handler = new Handler();
        sharingEnabled = false;
        sentValues = new HashMap();
        overlayRestore = new ConnectionCheckRunnable();
        EventBusHelper.registerIfAbsent(this);

        dataFlashReceiver = new BroadcastReceiver() {
            public void onReceive(Context context, Intent intent) {
                if (sharingEnabled) {
                    // Clearing first forces a full snapshot, since every put*IfChanged call then
                    // finds no previous value.
                    sentValues.clear();
                    sendDashboardData();
                    sendSettings();
                }
            }
        };
        MainApplication.instance.registerReceiver(dataFlashReceiver ,
                new IntentFilter("com.renteno.rtdispatch.broadcast.dashboard.data.flash"));
        dataRequestReceiver = new BroadcastReceiver() {
            public void onReceive(Context context, Intent intent) {
                if (sharingEnabled) {
                    EventBusHelper.post(new SelectedFlag(false));
                    // Removing and then reposting restarts the 7 second countdown, so
                    // overlayRestore fires 7000 ms after the last request in a burst.
                    handler.removeCallbacks(overlayRestore);
                    handler.postDelayed(overlayRestore, 7000);
                    sendDashboardData();
                }
            }
        };
        MainApplication.instance.registerReceiver(dataRequestReceiver ,
                new IntentFilter("com.renteno.rtdispatch.broadcast.dashboard.data.req"));
        availableReceiver = new BroadcastReceiver() {
            public void onReceive(Context context, Intent intent) {
                if (sharingEnabled) {
                    // A missing extra counts as false.
                    boolean checked = intent.getBooleanExtra("checked", false);
                    EventBusHelper.post(new EnabledFlag(checked));
                }
            }
        };
        MainApplication.instance.registerReceiver(availableReceiver ,
                new IntentFilter("com.renteno.rtdispatch.broadcast.dashboard.available"));
        sharingEnabled = PreferenceSettings.instance
                .getBoolean("dashboard_sharing", false);
    }

    private void sendSettings() {
        for (String packageId : targetPackages) {
            try {
                if (sharingEnabled) {
                    Intent intent = new Intent();
                    intent.setAction("com.renteno.rtdispatch.broadcast.cids.settings");
                    intent.setPackage(packageId);
                    sendSettingsData(intent);
                    // Sent only when at least one setting changed since the last send.
                    if (intent.getExtras() != null &&
                            !intent.getExtras().isEmpty()) {
                        App app = (App) MainApplication.instance;
                        app.sendBroadcast(intent);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public final void sendDashboardData() {
        for (String packageId : targetPackages) {
            Intent intent = new Intent();
            intent.setAction("com.renteno.rtdispatch.broadcast.dashboard.data");
            intent.setPackage(packageId);
            sendUserData(intent);
            // An intent with no changed values is dropped instead of being broadcast empty.
            if (intent.getExtras() != null &&
                    !intent.getExtras().isEmpty()) {
                App app = (App) MainApplication.instance;
                app.sendBroadcast(intent);
            }
        }
    }

    @Subscribe
    public void onWhatsupAliveness(WhatsupAlivenessEvent event) {
        // Aliveness pings carry no extras and go out on every event while sharing is on,
        // regardless of the cache.
        for (String packageId : targetPackages) {
            try {
                if (sharingEnabled) {
                    Intent intent = new Intent();
                    intent.setAction("com.renteno.rtdispatch.broadcast.dashboard.alive");
                    intent.setPackage(packageId);
                    App app = (App) MainApplication.instance;
                    app.sendBroadcast(intent);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void sendUserData(Intent intent) {
        MainViewHolder views = ((MainController) owner).views;
        // Returns without sending while the views are not bound yet; the badge is optional, while
        // the other views are read without null checks.
        if (views == null || views.driverAdcnText == null) return;
        if (views.badge != null) {
            putTextIfChanged(intent, "inbox_badge_text", views.badge.getText());
            putIntIfChanged(intent, "inbox_badge_visibility", views.badge.getVisibility());
        }
        putTextIfChanged(intent, "driver_adcn_text", views.driverAdcnText.getText());
        putTextIfChanged(intent, "driver_name_text", views.driverNameText.getText());
        putTextIfChanged(intent, "vehicle_info_text", views.vehicleCodeText.getText());
        putIntIfChanged(intent, "vehicle_info_fgColor", views.vehicleCodeText.textView.getCurrentTextColor());
        putTextIfChanged(intent, "vehicle_info_lbl_text", views.vehicleStatusText.getText());
        putIntIfChanged(intent, "vehicle_info_lbl_fgColor", views.vehicleStatusText.textView.getCurrentTextColor());
        // A background color is only sent when it is a plain ColorDrawable; any other drawable
        // leaves the key out and its cache entry unchanged.
        Drawable bg = views.vehicleAliveState.view.getBackground();
        if (bg instanceof ColorDrawable) {
            putIntIfChanged(intent, "vehicle_alive_state_bgColor", ((ColorDrawable)bg).getColor());
        }
        putTextIfChanged(intent, "position_queue_text", views.positionQueue.getText());
        putTextIfChanged(intent, "estimated_time_text", views.estimatedTime.getText());
        // Visibilities go out as the View constants, e.g. 0 for VISIBLE and 8 for GONE.
        putIntIfChanged(intent, "section2_visibility", views.section2.getVisibility());
        putIntIfChanged(intent, "separator2_visibility", views.separator2.getVisibility());
        putTextIfChanged(intent, "current_location_text", views.locationPanel.getText());
        putTextIfChanged(intent, "current_status_text", views.currentStatus.getText());
        putIntIfChanged(intent, "section4_visibility", views.section4.getVisibility());
        putIntIfChanged(intent, "separator4_visibility", views.separator4.getVisibility());
        putTextIfChanged(intent, "required_action_text", views.requiredAction.getText());
        putIntIfChanged(intent, "required_action_fgColor", views.requiredAction.textView.getCurrentTextColor());
        putTextIfChanged(intent, "valid_for_text", ((MainController) owner).validForSection.labelRow.getText());
        putIntIfChanged(intent, "valid_for_visibility", ((MainController) owner).validForSection.labelRow.getVisibility());
        VehicleAvailabilitySwitch availabilitySwitch = ((MainController) owner).availabilityController.availabilitySwitch;
        putTextIfChanged(intent, "vehicle_availability_text", availabilitySwitch.getText());
        putIntIfChanged(intent, "vehicle_availability_fgColor", availabilitySwitch.switchView.getCurrentTextColor());
        putBoolIfChanged(intent, "vehicle_availability_checked", availabilitySwitch.switchView.isChecked());
        putBoolIfChanged(intent, "vehicle_availability_enabled", availabilitySwitch.view.isEnabled());
        putIntIfChanged(intent, "availabilityRequestWaiting_visibility", ((MainController) owner).availabilityController.requestWaiting.getVisibility() );
        putTextIfChanged(intent, "agent_message_text", views.agentMessage.getText());
    }

    private void sendSettingsData(Intent intent) {
        TypedSettings p = PreferenceSettings.instance;
        putTextIfChanged(intent, "SERVER_IP", p.getString("CIDS_ServerIPAddress"));
        putTextIfChanged(intent, "VEHILCE_NO", p.getString("CIDS_VehicleNumber"));
        // The deadline is parsed with 0 as the fallback value and sent back as a string.
        putTextIfChanged(intent, "DISPATCH_ACCEPT_ORDER_TIME", GeoUtil.toInt(p.getString("CIDS_OrderAcceptanceDeadline"), 0) + "");
        putTextIfChanged(intent, "AIRPORT_ZONES", p.getString("CIDS_AirportZone"));
    }

    // The put*IfChanged helpers only add an extra when it differs from the last value sent.
    public final void putIntIfChanged(Intent intent, String key, int value) {
        // A missing key always counts as changed; e.g. sending 8 after a stored 0 adds the extra
        // and stores 8, while a second 8 is skipped.
        Integer i = (Integer) sentValues.get(key);
        if (i == null || value != i.intValue()) {
            sentValues.put(key, Integer.valueOf(value));
            intent.putExtra(key, value);
        }
    }

    public final void putTextIfChanged(Intent intent, String key, CharSequence value) {
        CharSequence cs = (CharSequence) sentValues.get(key);
        // Compares text content only, so a styled CharSequence with the same characters as the
        // stored one is not resent; the CharSequence itself is what gets stored.
        if (cs == null || !value.toString().equals(cs.toString())) {
            sentValues.put(key, value);
            intent.putExtra(key, value);
        }
    }

    public final void putBoolIfChanged(Intent intent, String key, boolean value) {
        Boolean b = (Boolean) sentValues.get(key);
        // Same rule for booleans: the first call for a key always adds it.
        if (b == null || value != b.booleanValue()) {
            sentValues.put(key, Boolean.valueOf(value));
            intent.putExtra(key, value);
        }
    }

    /**
     * Priority 20 makes EventBus deliver ActiveFlag here ahead of default-priority subscribers in
     * the same thread mode.
     */
    @Subscribe(priority = 20)
    public void onBroadcastChange(ActiveFlag dashFlag) {
        this.sharingEnabled = dashFlag.broadcastEnabled;
    }

    @Subscribe
    public void onDashboardChange(ViewHolder holder) {
        // Each view change event sends only the keys that changed since the last send.
        if (!this.sharingEnabled) return;
        sendDashboardData();
    }
}
