/*
 * Runs a floating window over other apps from a Service. createOverlay inflates the layout, sizes
 * and places it from displayMetrics and scale, wires the drag and double-tap handling, and
 * registers a broadcast receiver. Event-bus handlers store the latest switch state, validity
 * label, required action, redispatch state or show/hide flag, then redraw the matching views. The
 * static overlayVisible flag decides whether the view is attached to windowManager, and a double
 * tap detaches it. scale and displayMetrics must be set before createOverlay, and the handlers
 * need overlayView to exist because they look up views in it.
 */
package app.api;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Switch;
import android.widget.TextView;

import com.renteno.rtdispatch.R;
import com.renteno.rtdispatch.core.App;

import app.ui2.PositionQueueController;
import app.ui2.StatusTextView;
import app.support.PreferenceSettings;
import app.holder.HighlightState;
import app.holder.LabelState;
import app.holder.SelectedFlag;
import app.holder.SwitchStateEvent;
import app.holder.TitleHolder;
import org.greenrobot.eventbus.Subscribe;
import app.core.MainApplication;
import app.core.OverlayListener;
import app.events.EventBusHelper;

public final class OverlayController implements OverlayListener, CompoundButton.OnCheckedChangeListener {

    /**
     * Number of taps on the overlay that dismisses it.
     */
    private static final int TAP_DOUBLETAP = 2;
    /**
     * Milliseconds allowed from the first tap's press to the second tap's release for the pair to
     * count as a double tap.
     */
    private static final long TAP_TIME = 450L;

    /**
     * Static, so it is shared by every instance and survives a rebuild; true means the view should
     * be attached to the window manager.
     */
    public static boolean overlayVisible;
    /**
     * Created with no looper argument, so it runs iconResetTask on the looper of the thread that
     * constructs the controller.
     */
    public Handler handler = new Handler();
    public Runnable iconResetTask = new IconResetTask();
    public ConnectivityReceiver connectivityReceiver = new ConnectivityReceiver();
    public PositionQueueController queueBlink = new PositionQueueController();
    public Service service;
    public View overlayView;

    public TextView requiredActionLabel;

    public Drawable iconOk;
    public Drawable iconConnected;
    /**
     * Time of the last broadcast that flashed the icon; later broadcasts within 3000 ms are
     * ignored.
     */
    public long lastBroadcastTime;

    public WindowManager windowManager;
    public WindowManager.LayoutParams layoutParams;

    /**
     * startX and startY hold the window position at touch-down; orientation is cached by
     * createOverlay.
     */
    public int startX, startY, orientation;

    /**
     * Multiplies every size and offset in createOverlay, so at 0 the window gets zero size and
     * zero offsets.
     */
    public int scale;
    public float touchDownRawX, touchDownRawY;
    public DisplayMetrics displayMetrics;
    /**
     * Taps counted in the current double-tap window, measured from lastTapTime.
     */
    public int tapCount;
    public long lastTapTime;



    /**
     * Latest events received, kept so the views can be redrawn from them later.
     */
    public TitleHolder requiredAction;
    public LabelState validFor;
    public SwitchStateEvent switchState;

    public OverlayController(Service s) {
        service = s;
    }

    /**
     * Rotation is relative to the display's natural orientation, so this mapping holds where that
     * orientation is portrait. Returns ORIENTATION_UNDEFINED while windowManager is null.
     */
    public final int getOrientation() {
        if(windowManager != null) {
            final int rotation = windowManager.getDefaultDisplay().getRotation();
            if (rotation == Surface.ROTATION_0) {
                return Configuration.ORIENTATION_PORTRAIT;
            } else if (Surface.ROTATION_180 == rotation) {
                return Configuration.ORIENTATION_PORTRAIT;
            } else if (Surface.ROTATION_90 == rotation) {
                return Configuration.ORIENTATION_LANDSCAPE;
            } else if (Surface.ROTATION_270 == rotation) {
                return Configuration.ORIENTATION_LANDSCAPE;
            }
        }
        return Configuration.ORIENTATION_UNDEFINED;
    }

    /**
     * Can be called again to rebuild: it detaches the old view first and registers the receiver
     * afresh.
     */
    public final void createOverlay() {
        Button redispatchBtn;
        final LayoutInflater inflater = LayoutInflater.from(service);
        try {
            // Errors here, such as the old view not being attached, are ignored so the rebuild
            // goes on.
            if (windowManager != null) {
                windowManager.removeViewImmediate(overlayView);
                overlayView = null;
            }
        } catch (Exception e) { /* ignore any problem */ }

        windowManager = (WindowManager) service.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
        orientation = getOrientation();

        // The window takes no key focus and lets touches outside it pass to the app below.
        // FLAG_SECURE keeps its content out of screenshots. TYPE_APPLICATION_OVERLAY needs the
        // draw-over-apps permission.
        layoutParams = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE |
                        WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL |
                        WindowManager.LayoutParams.FLAG_SECURE,
                PixelFormat.TRANSLUCENT
        );

        // sw and sh are one percent of the screen width and height. Example: a 1080x1920 screen
        // gives sw 10 and sh 19.
        int sw = displayMetrics.widthPixels/100;
        int sh = displayMetrics.heightPixels/100;
        layoutParams.gravity = Gravity.TOP | Gravity.END;
        // With END gravity, x is the distance from the right edge, here 20 pixels times scale.
        layoutParams.x = 10 * 2 * scale;
        // Landscape gets 30% of the width by 50% of the height, and anything else 50% by 30%.
        // Example: portrait 1080x1920 at scale 1 gives 500 by 570.
        if(orientation == Configuration.ORIENTATION_LANDSCAPE){
            layoutParams.width = sw * 30 * scale;
            layoutParams.height = sh * 50 * scale;
        } else {
            layoutParams.width = sw * 50 * scale;
            layoutParams.height = sh * 30 * scale;
        }
        // Places the window's bottom about 12% of the screen height above the screen bottom.
        // Example: (1920 - (19*12 + 570)) * 1 = 1122.
        layoutParams.y = (displayMetrics.heightPixels - (sh * 12 + layoutParams.height)) * scale;

        overlayView = inflater.inflate(R.layout.overlay_service, null);
        overlayView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                boolean result = true;
                switch (event.getAction()) {
                    // Records the start positions for a drag. A new tap window opens if none is
                    // open or the previous one has passed TAP_TIME.
                    case MotionEvent.ACTION_DOWN:
                        startX = layoutParams.x;
                        startY = layoutParams.y;
                        touchDownRawX = event.getRawX();
                        touchDownRawY = event.getRawY();
                        if(tapCount == 0 || System.currentTimeMillis() - lastTapTime > TAP_TIME)
                        {
                            tapCount = 0;
                            lastTapTime = System.currentTimeMillis();
                        }
                        break;
                    // Returning false for a release leaves the event to the view's own handling.
                    case MotionEvent.ACTION_UP:
                        result = false;
                        // Example: press at 0 opens the window, release at 100 counts 1, press at
                        // 200 keeps the window, and release at 300 counts 2; since 300 < 450, the
                        // overlay is dismissed.
                        tapCount++;
                        if(tapCount == TAP_DOUBLETAP)
                        {
                            if(System.currentTimeMillis() - lastTapTime < TAP_TIME)
                            {
                                // Detaches only if attached, but the app is told of the dismissal
                                // either way.
                                if(overlayVisible){
                                    try {
                                        windowManager.removeView(overlayView);
                                        overlayVisible = false;
                                    } catch (Exception e) { /* ignore any problem */ }
                                }
                                ((App) MainApplication.instance).onOverlayDismissed();
                            }
                            // Reset after every second tap, whether or not it came fast enough.
                            tapCount = 0;
                            lastTapTime = 0;
                        }
                        break;
                    case MotionEvent.ACTION_MOVE:
                        // x is subtracted because END gravity measures it from the right, so
                        // dragging right lowers x.
                        layoutParams.x = startX - (int) (event.getRawX() - touchDownRawX);
                        layoutParams.y = startY + (int) (event.getRawY() - touchDownRawY);
                        // While hidden, the new position stays in layoutParams and is used when
                        // the view is attached again.
                        if (overlayVisible) windowManager.updateViewLayout(overlayView, layoutParams);
                        break;
                    default:
                        result = false;
                        break;
                }
                return result;
            }
        });

        Switch vehicleAvailability = (Switch) overlayView.findViewById(R.id.vehicle_availability);
        LinearLayout vehicleAvailabilityLayout = (LinearLayout)overlayView.findViewById(R.id.vehicle_availability_panel);
        // The panel_display preference, true when unset, shows the availability panel; when
        // hidden, the switch gets no listener.
        boolean isVisible =PreferenceSettings.instance.getBoolean("panel_display", true);
        if (isVisible) {
            vehicleAvailabilityLayout.setVisibility(View.VISIBLE);
            vehicleAvailability.setOnCheckedChangeListener(this);
        }
        else {
            vehicleAvailabilityLayout.setVisibility(View.GONE);
        }

        redispatchBtn = (Button) overlayView.findViewById(R.id.btnRedispatch);
        redispatchBtn.setOnClickListener(((App) MainApplication.instance).mainController.redispatchButtonPresenter.clickListener);

        requiredActionLabel = (TextView) overlayView.findViewById(R.id.required_action_lbl);
        // The connected icon takes the launcher icon's intrinsic size, so swapping the two keeps
        // the label's layout steady.
        iconOk = overlayView.getResources().getDrawable(R.drawable.ic_launcher_24dp);
        int h = iconOk.getIntrinsicHeight();
        int w = iconOk.getIntrinsicWidth();
        iconOk.setBounds(0, 0, w, h);

        iconConnected = overlayView.getResources().getDrawable(R.drawable.connected_24);
        iconConnected.setBounds(0, 0, w, h);


        // Attached now only if the overlay should be visible; otherwise onOverlayControlEvent
        // attaches it when a show flag arrives.
        if(overlayVisible) {
            try {
                windowManager.addView(overlayView, layoutParams);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // A rebuild registers the receiver again, so the earlier registration is dropped first.
        try {
            service.unregisterReceiver(connectivityReceiver);
        } catch (Exception e) { /* not registered yet */ }
        // Each broadcast on this action can flash the connected icon through ConnectivityReceiver.
        service.registerReceiver( connectivityReceiver, new IntentFilter( "com.renteno.rtdispatch.broadcast-ps" ));
    }

    /**
     * Undoes the user's toggle at once and posts a user-request event instead. The switch changes
     * only when a SwitchStateEvent without userRequest reaches onSwitchChanged. The listener is
     * detached around setChecked so the revert does not call this method again.
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked){
        Switch vs = (Switch) overlayView.findViewById(R.id.vehicle_availability);
        vs.setOnCheckedChangeListener(null);
        vs.setChecked(!isChecked);
        vs.setOnCheckedChangeListener(this);
        EventBusHelper.post(new SwitchStateEvent(isChecked, true, "", Color.TRANSPARENT,true));
    }

    @Subscribe
    public void onSwitchChanged(SwitchStateEvent event) {
        // Skips the events this class posts itself, so only state pushed from elsewhere is shown.
        if(event.userRequest) return;
        this.switchState = event;
        updateAvailability();
    }

    /**
     * Repaints the progress bar and switch from the stored switchState. The listener is removed
     * around setChecked so a repaint is not handled as a user toggle.
     */
    public final void updateAvailability() {
        if(switchState == null) return;
        ProgressBar pb = (ProgressBar) overlayView.findViewById(R.id.availabilityRequestWaiting);
        pb.setVisibility(switchState.progressVisibility);

        Switch sw = (Switch) overlayView.findViewById(R.id.vehicle_availability);
        sw.setText(switchState.text);
        sw.setTextColor(switchState.textColor);
        sw.setEnabled(switchState.enabled);
        sw.setOnCheckedChangeListener(null);
        sw.setChecked(switchState.checked);
        sw.setOnCheckedChangeListener(this);

    }

    @Subscribe
    public void onValidForEvent(LabelState event) {
        validFor = event;
        updateValidFor();
    }

    public final void updateValidFor() {
        if(validFor == null) return;
        int visibility = ((Button) overlayView.findViewById(R.id.btnRedispatch)).getVisibility();
        // Left untouched while the redispatch button is shown, because onRedispatchEvent hides the
        // label then.
        if(visibility == View.VISIBLE) return;
        TextView validFor = (TextView)overlayView.findViewById(R.id.valid_for);
        validFor.setText(this.validFor.label);
        validFor.setVisibility(this.validFor.visible?View.VISIBLE:View.GONE);
    }

    @Subscribe
    public void onOverlayControlEvent(SelectedFlag flag) {
        // A repeated flag is ignored, so the view is never added or removed twice in a row.
        if(overlayVisible == flag.showOverlay) return;
        overlayVisible = flag.showOverlay;
        // overlayVisible is set before the window-manager call, and errors from the call are
        // ignored.
        try {
            if (overlayVisible) {
                windowManager.addView(overlayView, layoutParams);
            } else {
                windowManager.removeView(overlayView);
            }
        } catch (Exception e) { /* ignore any problem */ }
    }

    @Subscribe
    public void onRequiredActionEvent(TitleHolder event) {
        requiredAction = event;
        updateRequiredAction();
    }

    /**
     * Puts the normal icon back 100 ms after a broadcast, so the connected icon appears as a short
     * flash.
     */
    final class IconResetTask implements Runnable {
        @Override
        public void run() {
            requiredActionLabel.setCompoundDrawables(null,null,iconOk,null);
        }
    }

    final class ConnectivityReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Ignored until the overlay is built and while it is hidden.
            if( requiredActionLabel == null || !overlayVisible ) return;
            long t = System.currentTimeMillis();
            // At most one flash per 3000 ms. A pending reset is cancelled before a new one is
            // posted, so only one runs.
            if( t - lastBroadcastTime > 3000 ) {
                lastBroadcastTime = t;
                requiredActionLabel.setCompoundDrawables(null,null,iconConnected,null);
                handler.removeCallbacks( iconResetTask );
                handler.postDelayed( iconResetTask, 100 );
            }
        }
    }

    /**
     * Shows the required-action title unless the redispatch button is visible. While the overlay
     * is shown, it also switches between the action text and queueBlink's queue number, based on
     * the main status text.
     */
    public final void updateRequiredAction() {
        if(requiredAction == null) return;
        Button redispatchBtn = (Button) overlayView.findViewById(R.id.btnRedispatch);
        if(redispatchBtn.getVisibility() == View.VISIBLE) return;
        TextView actionView = (TextView)overlayView.findViewById(R.id.required_action);

        actionView.setText(requiredAction.title);
        actionView.setTextColor(requiredAction.textColor);
        actionView.setVisibility(View.VISIBLE);
        if (overlayVisible) {
            TextView actionLabel = (TextView) overlayView.findViewById(R.id.required_action_lbl);
            TextView requiredActionView = (TextView) overlayView.findViewById(R.id.required_action);
            queueBlink.textView = (TextView) overlayView.findViewById(R.id.qnumber);
            queueBlink.textView.setText(queueBlink.queueText);
            queueBlink.defaultColor = overlayView.getResources().getColor(R.color.position_queue_overlay_blink);
            StatusTextView status = ((App) MainApplication.instance).mainController.views.requiredAction;
            // the queue position takes the place of the required action while the status text is empty
            if (status.getText().toString().length() <= 0) {
                actionLabel.setText("");
                requiredActionView.setVisibility(View.GONE);
                queueBlink.textView.setVisibility(View.VISIBLE);
                queueBlink.currentColor = status.textView.getCurrentTextColor();
                // Any pending blink is cancelled before deciding whether to start a new one, so
                // blinks never stack.
                queueBlink.handler.removeCallbacks(queueBlink.blinkRunnable);
                // queueText is compared as a string, so only the exact texts 1 and 2 start
                // blinking, with the first step 500 ms later.
                if (!queueBlink.queueText.equalsIgnoreCase("1") && !queueBlink.queueText.equalsIgnoreCase("2")) {
                    queueBlink.textView.setTextColor(queueBlink.currentColor);
                } else {
                    // the first two queue positions blink in red
                    queueBlink.currentColor = Color.RED;
                    queueBlink.textView.setTextColor(Color.RED);
                    queueBlink.handler.postDelayed(queueBlink.blinkRunnable, 500L);
                }
            } else {
                // Stops blinking and brings back the action label in place of the queue number.
                queueBlink.currentColor = 0;
                queueBlink.handler.removeCallbacks(queueBlink.blinkRunnable);
                actionLabel.setText(R.string.required_action);
                requiredActionView.setVisibility(View.VISIBLE);
                queueBlink.textView.setVisibility(View.GONE);
            }
        }
    }


    @Subscribe
    public void onRedispatchEvent(HighlightState event) {
        TextView requiredActionView = (TextView)overlayView.findViewById(R.id.required_action);
        TextView validFor = (TextView)overlayView.findViewById(R.id.valid_for);
        Button redispatchBtn = (Button) overlayView.findViewById(R.id.btnRedispatch);

        redispatchBtn.setVisibility(event.visibility);
        redispatchBtn.setEnabled(event.enabled);
        redispatchBtn.setBackgroundResource(event.enabled?R.drawable.button_background:R.drawable.button_background_disable);

        if(event.visibility == View.VISIBLE) {
            requiredActionView.setVisibility(View.GONE);
            validFor.setVisibility(View.GONE);
        }
    }
}
