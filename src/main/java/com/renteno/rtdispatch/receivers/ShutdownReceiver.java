/*
 * Reacts to reboot, shutdown and quick-boot power-off broadcasts. Each path reports a vehicle
 * aliveness event with false, expires the token and posts an empty UserScope. shutdownStarted
 * makes one receiver instance do this only once.
 */
package com.renteno.rtdispatch.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.BatteryManager;

import app.api.TaskLauncher;
import app.core.MainApplication;
import app.events.EventBusHelper;
import app.events.UserScope;

public class ShutdownReceiver extends BroadcastReceiver {

    public boolean shutdownStarted = false;

    @Override
    public final void onReceive(Context context, Intent intent) {

        if (Intent.ACTION_REBOOT.equals(intent.getAction())) {
            /* Handle the shutdown only once */
            if (shutdownStarted) return;
            shutdownStarted = true;
            // stopDelayMs is zeroed before the reporting calls, the same as in the power-off
            // branch.
            MainApplication.instance.config.stopDelayMs = 0;
            TaskLauncher.setVehicleAliveness("OsGracefulReboot", false);
            TaskLauncher.expireToken();
            EventBusHelper.post(new UserScope());
        } else if (Intent.ACTION_SHUTDOWN.equals(intent.getAction()) ||
                "android.intent.action.QUICKBOOT_POWEROFF".equals(intent.getAction())) {
            String eventName = "OsGracefulPowerOff";
            try {
                BatteryManager bm = (BatteryManager) context.getSystemService(Context.BATTERY_SERVICE);
                int batLevel = bm.getIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY);
                // A capacity of 10 or less reports OsGracefulLowBattery, while 11 or more keeps
                // OsGracefulPowerOff. If the battery read fails, the power-off name stays.
                if (batLevel < 11) {
                    eventName = "OsGracefulLowBattery";
                }
            } catch (Exception e) {
            }
            // The flag is checked after the battery read, so a repeated broadcast still reads the
            // battery but then returns.
            if (shutdownStarted) return;
            shutdownStarted = true;
            MainApplication.instance.config.stopDelayMs = 0;
            TaskLauncher.setVehicleAliveness(eventName, false);
            TaskLauncher.expireToken();
            EventBusHelper.post(new UserScope());
        }
    }
}
