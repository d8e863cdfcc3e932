/*
 * Runnable that confirms a status version over the AVI channel and broadcasts the outcome under
 * api/avi/ConfirmStatus. It also records a text outcome on the StatusEntry it was given.
 */
package app.api;

import com.renteno.rtdispatch.StatusLogActivity.StatusEntry;
import com.renteno.rtdispatch.model.StringResult;

import retrofit2.Call;

public final class ConfirmStatusTask implements Runnable {

    public final AviChannel channel;
    public final String statusVersion;
    public final StatusEntry entry;


    @Override
    public final void run() {
        ApiResult apiResult;
        // Outcome handed to the status entry in the finally block.
        String confirmStatus = "";

        try {
            Call<StringResult> call = channel.api.confirmStatus(statusVersion);
            apiResult = channel.callApi(call);
            if (apiResult.isSuccess()) {
                StringResult stringResult = apiResult.parseBody(new StringResultTypeToken());
                confirmStatus = stringResult.getResult();
                apiResult.body = stringResult;
            } else {
                // On an unsuccessful call the entry gets the ApiResult message instead of a server
                // result.
                confirmStatus = apiResult.message;
            }
            // If sendResult itself throws, the catch runs and reports a second time, now as a
            // failure.
            TaskLauncher.sendResult("api/avi/ConfirmStatus", apiResult);
        } catch (Exception e) {
            // This may be null when the exception has no message; the finally block stores it as
            // is.
            confirmStatus = e.getMessage();
            apiResult = ApiResult.failure(e.getMessage());
            apiResult.body = e;
            TaskLauncher.sendResult("api/avi/ConfirmStatus", apiResult);
        } finally {
            // Hand the outcome to the status entry.
            entry.confirmStatus = confirmStatus;
        }
    }


    public ConfirmStatusTask(AviChannel channel, String statusVersion, StatusEntry entry) {
        this.channel = channel;
        this.statusVersion = statusVersion;
        this.entry = entry;
    }
}
