/*
 * Fetches the last position through the owner's VPS API and publishes the outcome under the
 * api/vps/GetLastPosition key. A successful body is parsed again into GetLastPositionResult. Any
 * exception, including one from parsing, is sent as a failure result that carries the exception.
 */
package app.api;

import com.renteno.rtdispatch.model.GetLastPositionResult;

import retrofit2.Call;

public final class LastPositionTask implements Runnable {

    public final VpsChannel owner;

    public LastPositionTask(VpsChannel owner) {
        this.owner = owner;
    }

    public void run() {
        try {

            Call<GetLastPositionResult> call = owner.api.getLastPosition();
            ApiResult result = owner.callApi(call);

            if (result.isSuccess()) {
                result.body = result.parseBody(new LastPositionResultType());
            }

            TaskLauncher.sendResult("api/vps/GetLastPosition", result);

        } catch (Exception ex) {
            ApiResult result = ApiResult.failure(ex.getMessage());
            result.body = ex;

            TaskLauncher.sendResult("api/vps/GetLastPosition", result);
        }
    }
}
