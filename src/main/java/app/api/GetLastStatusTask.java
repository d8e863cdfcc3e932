/*
 * Runnable that fetches the last status over the AVI channel, parses a successful body into a
 * StateResult and broadcasts it under api/avi/getlaststatus with the caller's detail string
 * attached.
 */
package app.api;

import com.renteno.rtdispatch.model.StateResult;

import retrofit2.Call;

public final class GetLastStatusTask implements Runnable {

    public final AviChannel channel;
    public final String whatsupDetail;

    @Override
    public final void run() {
        ApiResult apiResult;
        try {
            Call<StateResult> call = channel.api.getLastStatus();
            apiResult = channel.callApi(call);
            // Only this path attaches the detail; the failure built in the catch carries none.
            apiResult.request = whatsupDetail;
            // Unsuccessful results are broadcast without parsing.
            if (apiResult.isSuccess()) {
                StateResult stateResult = apiResult.parseBody(new StateResultTypeToken());
                apiResult.body = stateResult;
            }
            TaskLauncher.sendResult("api/avi/getlaststatus", apiResult);
        } catch (Exception e) {
            // Parse failures land here too, so a call that succeeded can still be reported as a
            // failure.
            apiResult = ApiResult.failure(e.getMessage());
            apiResult.body = e;
            TaskLauncher.sendResult("api/avi/getlaststatus", apiResult);
        }
    }



    public GetLastStatusTask(AviChannel channel, String whatsupDetail) {
        this.channel = channel;
        this.whatsupDetail = whatsupDetail;
    }
}
