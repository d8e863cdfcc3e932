/*
 * Drives the vehicle availability switch through a request-and-confirm cycle. A user toggle, a
 * user-flagged SwitchStateEvent or an EnabledFlag leads to sendAvailability, which marks the
 * shared ToastNotifier state pending and inactive, redraws, queues the request on the channel's
 * executor and arms timeoutRunnable. The ToastNotifier's apply runnable is the single redraw path:
 * on the UI thread it sets the switch, spinner, text and color from the shared state, cancels the
 * timeout once the reported availability differs from the switch, and republishes the result as a
 * SwitchStateEvent and a dashboard broadcast.
 */
package app.ui2;

import android.location.Location;
import android.os.Handler;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.Toast;

import app.api.ApiResult;
import app.api.AvailabilityChannel;
import app.api.SetVehicleAvailabilityTask;
import app.controller.BaseController;
import app.core.MainApplication;
import app.core.PermissionUtils;
import app.dialogs.GateDialog;
import org.greenrobot.eventbus.Subscribe;
import app.events.EventBusHelper;
import app.events.LocationEvent;
import app.holder.EnabledFlag;
import app.holder.SwitchStateEvent;
import app.support.PreferenceSettings;
import com.renteno.rtdispatch.R;
import com.renteno.rtdispatch.core.App;
import com.renteno.rtdispatch.model.StringResult;

public final class VehicleAvailabilityController extends BaseController
        implements CompoundButton.OnCheckedChangeListener {

    public VehicleAvailabilitySwitch availabilitySwitch;
    public ToastNotifier availabilityState;
    public TripLimitTimer tripLimitTimer;

    public ViewWrapper requestWaiting;
    public ViewWrapper availabilityPanel;
    public Location location;
    public Handler handler;

    @Subscribe
    public void onLocation(LocationEvent event) {
        // Null location events are ignored, so the last fix stays.
        if (event.location == null) return;
        location = event.location;
    }

    /**
     * Fires when no state change arrived within the request timeout: it clears the pending flag,
     * re-enables the switch with a toast only when requests are allowed, and always redraws.
     */
    public final Runnable timeoutRunnable = new Runnable() {
        public final void run() {
            ToastNotifier state = availabilityState;
            state.requestPending = false;
            if (state.requestAllowed) {
                state.active = true;
                ToastNotifier.showToast("Availability request timeout.");
            }
            state.apply.run();
        }
    };

    public VehicleAvailabilityController(MainController mainController) {
        super(mainController);
        handler = new Handler();
        tripLimitTimer = new TripLimitTimer(this);

        availabilityState = new ToastNotifier(new Runnable() {
            public final void run() {
                // Every redraw is moved onto the activity's UI thread, because apply is run from
                // several callers, including the handler.
                PermissionUtils.runOnUiThreadSafely(((MainController) owner).views.activity, new Runnable() {
                    public final void run() {
                        // The panel visibility comes from the panel_display preference and is
                        // visible by default.
                        int panelVisibility = PreferenceSettings.instance.getBoolean("panel_display", true)
                            ? View.VISIBLE : View.GONE;
                        availabilityPanel.setVisibilityAndPost(panelVisibility);

                        // When availability is not shown, the switch becomes INVISIBLE and keeps
                        // its layout space, and its text and spinner are cleared.
                        if (!availabilityState.shown) {
                            availabilitySwitch.setText("");
                            requestWaiting.setVisibilityAndPost(View.GONE);
                            availabilitySwitch.setVisibilityAndPost(View.INVISIBLE);
                        } else {
                            availabilitySwitch.setVisibilityAndPost(View.VISIBLE);
                            // если есть изменение - останавливаем таймер
                            if (availabilityState.available != availabilitySwitch.switchView.isChecked()) {
                                handler.removeCallbacks(timeoutRunnable);
                                availabilityState.requestPending = false;
                            }
                            boolean available = availabilityState.available;
                            // Detaching the listener around setChecked keeps this programmatic
                            // change out of onCheckedChanged, which would revert the switch and
                            // send a new request.
                            availabilitySwitch.switchView.setOnCheckedChangeListener(null);
                            availabilitySwitch.switchView.setChecked(available);
                            availabilitySwitch.postViewUpdate();
                            availabilitySwitch.switchView.setOnCheckedChangeListener(VehicleAvailabilityController.this);
                            requestWaiting.setVisibilityAndPost(availabilityState.requestPending ? View.VISIBLE : View.GONE);
                            availabilitySwitch.setTextRes(
                                    availabilityState.availabilityStatus.equalsIgnoreCase("Available")
                                            ? R.string.available
                                            : R.string.unavailable);

                            boolean active = availabilityState.active;
                            // если статус не активен - цвет серый
                            boolean on = availabilitySwitch.switchView.isChecked();
                            // When the state section is present, its availability_status overrides
                            // the switch position in choosing the color.
                            on = (((MainController) owner).views.stateSection != null)
                                    ? ((MainController) owner).views.stateSection.getAvailability_status().equalsIgnoreCase("Available")
                                    : on;
                            // иначе если включено - зеленый, если выключено - красный
                            int resId = !active
                                    ? R.color.switch_gray
                                    : on
                                    ? R.color.switch_green
                                    : R.color.switch_red;
                            int color = BaseController.resources().getColor(resId);
                            availabilitySwitch.setTextColor(color);
                            // Disabling the view while inactive blocks further toggles until
                            // active is set again, e.g. by timeoutRunnable.
                            availabilitySwitch.view.setEnabled(active);
                            availabilitySwitch.postViewUpdate();
                            SwitchStateEvent ev = new SwitchStateEvent(availabilitySwitch.switchView.isChecked(), active,
                                    availabilitySwitch.getText(), color, false);
                            ev.progressVisibility = availabilityState.requestPending ? View.VISIBLE : View.GONE;
                            EventBusHelper.post(ev);
                            ((App) MainApplication.instance).mainController.dashboardBroadcaster.sendDashboardData();
                        }
                    }
                });
            }
        });
        EventBusHelper.registerIfAbsent(this);
    }

    public final void sendAvailability(boolean available) {
        // The state is marked inactive and pending and redrawn before the request is queued, so
        // the spinner shows and the switch stays disabled while the request is in flight.
        availabilityState.active = false;
        availabilityState.requestPending = true;
        availabilityState.apply.run();
        double longitude = 0;
        double latitude = 0;
        if (location != null) {
            longitude = location.getLongitude();
            latitude = location.getLatitude();
        }
        AvailabilityChannel channel = AvailabilityChannel.INSTANCE;
        channel.executor.execute(new SetVehicleAvailabilityTask(channel, available));
        // The timeout comes from the request_timeout preference, 20000 ms by default; a redraw
        // that sees a changed availability cancels it.
        long delay = PreferenceSettings.instance.getLong("request_timeout", 20000);
        handler.postDelayed(timeoutRunnable, delay);

    }

    @Subscribe
    public void onSwitchChanged(SwitchStateEvent event) {
        // Only events flagged as user requests are handled; they pass through the same
        // confirmation rules with a null button.
        if (!event.userRequest) return;
        onCheckedChanged(null, event.checked);
    }

    @Subscribe
    public void onSwitchChanged(EnabledFlag flag) {
        // Requests coming from the dashboard receiver are sent at once, with none of the
        // confirmation dialogs.
        sendAvailability(flag.available);
    }

    @Override
    public final void onCheckedChanged(CompoundButton buttonView, final boolean checked) {
        // Puts the switch back to its previous position at once, with the listener detached to
        // avoid recursion; the new position appears only when a redraw shows the reported state.
        availabilitySwitch.switchView.setOnCheckedChangeListener(null);
        availabilitySwitch.switchView.setChecked(!checked);
        availabilitySwitch.postViewUpdate();
        availabilitySwitch.switchView.setOnCheckedChangeListener(this);
        // During a trip, turning available asks for confirmation, while turning unavailable is
        // sent directly.
        if (((MainController) owner).views.inTrip) {
            if (checked) {
                GateDialog.showConfirm(((MainController) owner).views.activity, R.string.warning, R.string.available_warning, android.R.string.yes, android.R.string.no, new Runnable() {
                    @Override
                    public void run() {
                        VehicleAvailabilityController.this.sendAvailability(checked);
                    }
                });
            } else {
                sendAvailability(checked);
            }
        } else {
            // Outside a trip, turning unavailable with a queue position other than n/a asks for
            // confirmation, e.g. position 3 shows the warning while n/a sends at once; turning
            // available is sent directly.
            if (!checked) {
                String pos = ((MainController) owner).views.positionQueue.getText().toString();
                if (pos.equalsIgnoreCase("n/a")) {
                    sendAvailability(checked);
                }
                else {
                    GateDialog.showConfirm(((MainController) owner).views.activity, R.string.warning, R.string.unavailable_warning, R.string.imsure, android.R.string.cancel, new Runnable() {
                        @Override
                        public void run() {
                            VehicleAvailabilityController.this.sendAvailability(checked);
                        }
                    });
                }
            } else {
                sendAvailability(checked);
            }
        }

    }

    public final void onApiResponse(String endpoint, ApiResult apiResult) {
        StringResult result;
        // Only successful SetVehicleAvailability responses are handled, and any exception from
        // showing the toast is ignored.
        if (endpoint.equals("api/avi/SetVehicleAvailability")) {
            if (apiResult.isSuccess()) {
                result = (StringResult)apiResult.body;
                try {
                    Toast.makeText(((MainController)owner).views.activity, "Availability request sent. (" + result.getResult() + ")", Toast.LENGTH_SHORT).show();
                } catch (Exception e) {
                }
            }
        }
    }
}
