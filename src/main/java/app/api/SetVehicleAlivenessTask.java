/*
 * Runnable holding the alive flag and reason fixed at construction. run sends both to
 * AviApi.setVehicleAliveness, parses a successful body into a VehicleAlivenessResult and
 * broadcasts the ApiResult either way.
 */
package app.api;

import com.renteno.rtdispatch.model.VehicleAlivenessResult;

import retrofit2.Call;

/**
 * Reports the vehicle's alive flag with the reason for the change over the AVI channel, under
 * "api/avi/SetVehicleAliveness".
 */
public final class SetVehicleAlivenessTask implements Runnable {

    public final AviChannel channel;
    public final boolean alive;
    public final String reason;


    @Override
    public final void run() {
       ApiResult apiResult;
       try {
           Call<VehicleAlivenessResult> call = channel.api.setVehicleAliveness(alive, reason);
           apiResult = channel.callApi(call);
           // Unsuccessful results are broadcast unparsed.
           if (apiResult.isSuccess()) {
               VehicleAlivenessResult vehicleAlivenessResult = apiResult.parseBody(new VehicleAlivenessResultTypeToken());
               apiResult.body = vehicleAlivenessResult;
           }
           TaskLauncher.sendResult("api/avi/SetVehicleAliveness", apiResult);
       } catch (Exception e) {
           // A thrown exception, including one from parsing, replaces the result with a failure
           // whose body is the exception.
           apiResult = ApiResult.failure(e.getMessage());
           apiResult.body = e;
           TaskLauncher.sendResult("api/avi/SetVehicleAliveness", apiResult);
       }
    }



    public SetVehicleAlivenessTask(AviChannel channel, boolean alive, String reason) {
        this.channel = channel;
        this.alive = alive;
        this.reason = reason;
    }
}
