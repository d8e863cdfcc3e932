package app.api;

import app.support.PreferenceSettings;
import app.holder.ActiveFlag;
import app.core.MainApplication;
import app.events.EventBusHelper;

import com.renteno.rtdispatch.core.App;
import com.renteno.rtdispatch.model.VehicleConfigResult;

import app.geo.GeoUtil;

/**
 * Fetches the vehicle config and stores its timing values in preferences. It always posts an
 * ApiResult under "api/vps/VehicleConfig", even on exception.
 */
public final class VehicleConfigTask implements Runnable {
    public final VpsChannel channel;

    public VehicleConfigTask(VpsChannel channel) {
        this.channel = channel;
    }

    @Override public final void run() {
        try {
            ApiResult result = channel.callApi(channel.api.getVehicleConfig());

            class _result {int pos, upper, lower, min;}
            final _result intResult = new _result();

            if (result.isSuccess()) {
                VehicleConfigResult config = (VehicleConfigResult) result.parseBody(new VehicleConfigTypeToken());
                result.body = config;
                // Any result other than "Success" (case ignored) skips all storage but still
                // reports the response. A null result throws and is reported through the catch
                // below.
                if (config.getResult().equalsIgnoreCase("Success")) {
                    // The server sends seconds, stored here as milliseconds: 30 becomes 30000.
                    intResult.pos = config.getPosition_send_interval_inpark_sec() * 1000;
                    PreferenceSettings.instance.putInt(intResult.pos, "position_park_alive_signal");
                    intResult.upper = config.getLocation_service_upper_bound_msec();
                    intResult.lower = config.getLocation_service_lower_bound_msec();
                    intResult.min = config.getLocation_service_min_movement_meter();

                    PreferenceSettings.instance.putInt(intResult.lower, "location_service_lower_bound_msec");
                    PreferenceSettings.instance.putInt(intResult.upper, "location_service_upper_bound_msec");
                    PreferenceSettings.instance.putInt(intResult.min, "location_service_min_movement_meter");
                    // Unlike the park interval above, the on-move interval is stored as sent, in
                    // seconds.
                    PreferenceSettings.instance.putInt(config.getPosition_send_interval_onmove_sec(), "position_send_interval_onmove_sec");

                    GeoUtil.log(intResult.pos, "position_park_alive_signal");

                    // Live bounds are swapped only while the messageHandler flag is inactive.
                    if (!((App) MainApplication.instance).messageHandler.geofenceLocationManager.inZone) {
                        int cups = ((App) MainApplication.instance).config.timeoutMs;
                        int cgbm = ((App) MainApplication.instance).config.intervalMs;
                        int cmm = ((App) MainApplication.instance).config.retryLimit;

                        // Monitoring restarts only when at least one of the three values actually
                        // changed.
                        if (cups != intResult.upper || cgbm != intResult.lower || cmm != intResult.min) {
                            ((App) MainApplication.instance).config.timeoutMs = intResult.upper;
                            ((App) MainApplication.instance).config.intervalMs = intResult.lower;
                            ((App) MainApplication.instance).config.retryLimit = intResult.min;

                            // restart monitoring so the new bounds take effect
                            if (PreferenceSettings.instance.isSendPositionEnabled()) {
                                MainApplication.instance.setMonitoringEnabled(false);
                                MainApplication.instance.setMonitoringEnabled(true);
                            }
                        }
                    }

                    // Values other than 1 or 0 post no ActiveFlag event at all.
                    if (config.getGps_broadcast_enabled() == 1) {
                        EventBusHelper.post(new ActiveFlag(true));
                    } else if (config.getGps_broadcast_enabled() == 0) {
                        EventBusHelper.post(new ActiveFlag(false));
                    }

                    boolean ldEnableFlag = config.getLocation_detection_enabled() == 1;
                    PreferenceSettings.instance.putBoolean("location_detection_enabled", ldEnableFlag);
                    GeoUtil.log(ldEnableFlag, "location_detection_enabled");
                }
            }
            // Reached for successful and failed calls alike. The body holds the parsed config only
            // when the call succeeded.
            TaskLauncher.sendResult("api/vps/VehicleConfig", result);
        } catch (Exception e) {
            // Any exception, including a parse error, becomes a failure result whose body is the
            // exception itself.
            ApiResult exceptionResult = ApiResult.failure(e.getMessage());
            exceptionResult.body = e;
            TaskLauncher.sendResult("api/vps/VehicleConfig", exceptionResult);
        }
    }
}
