/*
 * Fetches the vehicle configuration through the VPS channel. When the reply's result reads Success
 * in any letter case, it stores the intervals and flags in preferences and may replace the live
 * location bounds. It also posts a broadcast flag. The result is posted under
 * api/vps/VehicleConfig whether or not the reply was applied, and exceptions are posted as
 * failures carrying the exception.
 */
package app.api;

import app.support.PreferenceSettings;
import app.holder.ActiveFlag;
import app.core.MainApplication;
import app.events.EventBusHelper;

import com.renteno.rtdispatch.core.App;
import com.renteno.rtdispatch.model.VehicleConfigResult;

import app.geo.GeoUtil;

public final class VehicleConfigTask implements Runnable {
    public final VpsChannel channel;

    public VehicleConfigTask(VpsChannel channel) {
        this.channel = channel;
    }

    @Override public final void run() {
        try {
            ApiResult result = channel.callApi(channel.api.getVehicleConfig());

            // Local holder for the four values read from the reply; pos is in milliseconds, the
            // others as received.
            class ConfigValues {int pos, upper, lower, min;}
            final ConfigValues values = new ConfigValues();

            if (result.isSuccess()) {
                VehicleConfigResult config = result.parseBody(new VehicleConfigTypeToken());
                result.body = config;
                // A null result string throws here, and the catch then posts a failure.
                if (config.getResult().equalsIgnoreCase("Success")) {
                    // Converts seconds to milliseconds, so an in-park interval of 30 is stored as
                    // 30000.
                    values.pos = config.getPosition_send_interval_inpark_sec() * 1000;
                    // putInt takes the value first and the key second.
                    PreferenceSettings.instance.putInt(values.pos, "position_park_alive_signal");
                    values.upper = config.getLocation_service_upper_bound_msec();
                    values.lower = config.getLocation_service_lower_bound_msec();
                    values.min = config.getLocation_service_min_movement_meter();

                    PreferenceSettings.instance.putInt(values.lower, "location_service_lower_bound_msec");
                    PreferenceSettings.instance.putInt(values.upper, "location_service_upper_bound_msec");
                    PreferenceSettings.instance.putInt(values.min, "location_service_min_movement_meter");
                    // Unlike the in-park interval, the on-move interval is stored in seconds as
                    // received.
                    PreferenceSettings.instance.putInt(config.getPosition_send_interval_onmove_sec(), "position_send_interval_onmove_sec");

                    GeoUtil.log(values.pos, "position_park_alive_signal");

                    // Live bounds are swapped only while no zone's own bounds apply (not inZone).
                    if (!((App) MainApplication.instance).mainController.geofenceLocationManager.inZone) {
                        int currentUpper = ((App) MainApplication.instance).config.maxIntervalMs;
                        int currentLower = ((App) MainApplication.instance).config.minIntervalMs;
                        int currentMin = ((App) MainApplication.instance).config.minDisplacementMeters;

                        // If any one of the three values differs, all three are replaced together.
                        // If all match, nothing is written and monitoring is not restarted.
                        if (currentUpper != values.upper || currentLower != values.lower || currentMin != values.min) {
                            ((App) MainApplication.instance).config.maxIntervalMs = values.upper;
                            ((App) MainApplication.instance).config.minIntervalMs = values.lower;
                            ((App) MainApplication.instance).config.minDisplacementMeters = values.min;

                            // restart monitoring so the new bounds take effect
                            if (PreferenceSettings.instance.isSendPositionEnabled()) {
                                // Turned off first and then on again. When position sending is
                                // disabled this is skipped, but the config values above are still
                                // replaced.
                                MainApplication.instance.setMonitoringEnabled(false);
                                MainApplication.instance.setMonitoringEnabled(true);
                            }
                        }
                    }

                    // Only 1 and 0 post a flag; any other value posts nothing.
                    if (config.getGps_broadcast_enabled() == 1) {
                        EventBusHelper.post(new ActiveFlag(true));
                    } else if (config.getGps_broadcast_enabled() == 0) {
                        EventBusHelper.post(new ActiveFlag(false));
                    }

                    // Unlike the broadcast flag, any value other than 1 is stored as false.
                    boolean locationDetectionEnabled = config.getLocation_detection_enabled() == 1;
                    PreferenceSettings.instance.putBoolean("location_detection_enabled", locationDetectionEnabled);
                    GeoUtil.log(locationDetectionEnabled, "location_detection_enabled");
                }
            }
            // Reached for unsuccessful replies and non-Success results too, which then carry the
            // parsed or raw body unapplied.
            TaskLauncher.sendResult("api/vps/VehicleConfig", result);
        } catch (Exception e) {
            ApiResult exceptionResult = ApiResult.failure(e.getMessage());
            exceptionResult.body = e;
            TaskLauncher.sendResult("api/vps/VehicleConfig", exceptionResult);
        }
    }
}
