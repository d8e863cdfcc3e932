/*
 * Tracks whether the device is running on battery, using battery-change broadcasts. The receiver
 * reads the plug state and posts a DispatchTask of kind 1 to the handler. That task records
 * onBattery and, while registered is true, reschedules deferredTask. unregister clears every
 * pending handler callback, and unregisters the receiver only when registered is set.
 */
package app.device;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.BatteryManager;
import android.os.Handler;

public final class PowerStateMonitor {

    public final BatteryReceiver receiver;
    public final Context context;
    public Handler handler;
    public Runnable deferredTask;
    public boolean registered = false;
    public boolean onBattery;

    public PowerStateMonitor(Context context, final Runnable deferredTask) {
        this.context = context;
        this.deferredTask = deferredTask;
        receiver = new BatteryReceiver();
        // The no-argument Handler binds to the Looper of the constructing thread, so posted tasks
        // and deferredTask run on that thread.
        handler = new Handler();
    }

    public final class BatteryReceiver extends BroadcastReceiver {

        // enclosing monitor, read by DispatchTask
        final PowerStateMonitor outer = PowerStateMonitor.this;

        @Override
        public final void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (Intent.ACTION_BATTERY_CHANGED.equals(action)) {
                int pluggedStatus = intent.getIntExtra(BatteryManager.EXTRA_PLUGGED, -1);
                // True when EXTRA_PLUGGED is 0 or missing (-1). DispatchTask stores this value as
                // onBattery.
                boolean onBattery = pluggedStatus <= 0;
                // The state change is posted instead of applied here, so the field updates happen
                // on the handler's thread.
                handler.post(new DispatchTask(this, onBattery, 1));
            }
        }
    }

    public final void unregister() {
        // Runs before the registered check, so a pending deferredTask is dropped even when the
        // receiver was never registered.
        handler.removeCallbacksAndMessages(null);
        if (registered) {
            context.unregisterReceiver(receiver);
            registered = false;
        }
    }
}
