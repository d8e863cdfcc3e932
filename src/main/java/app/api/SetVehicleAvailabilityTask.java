/*
 * Runnable that sends the availability flag over the availability channel, not the AVI one. It
 * parses a successful body into a StringResult and broadcasts the outcome under
 * api/avi/SetVehicleAvailability.
 */
package app.api;

import com.renteno.rtdispatch.model.StringResult;

import retrofit2.Call;

public final class SetVehicleAvailabilityTask implements Runnable {

    public final AvailabilityChannel channel;
    public final boolean available;

    @Override
    public final void run() {
        ApiResult apiResult;
            try {
                Call<StringResult> call = channel.api.setVehicleAvailability(available);
                apiResult = channel.callApi(call);
                if (apiResult.isSuccess()) {
                    // The token's type is StringResult, matching the type of the Call.
                    StringResult stringResult = apiResult.parseBody(new SetAvailabilityResultTypeToken());
                    apiResult.body = stringResult;
                }
                TaskLauncher.sendResult("api/avi/SetVehicleAvailability", apiResult);
            } catch (Exception e) {
                // Exceptions, including parse errors, become a failure whose body is the
                // exception.
                apiResult = ApiResult.failure(e.getMessage());
                apiResult.body = e;
                TaskLauncher.sendResult("api/avi/SetVehicleAvailability", apiResult);
            }
    }

    public SetVehicleAvailabilityTask(AvailabilityChannel channel, boolean available) {
        this.channel = channel;
        this.available = available;
    }
}
