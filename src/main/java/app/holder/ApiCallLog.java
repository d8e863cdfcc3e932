package app.holder;

import app.api.ApiResult;
import app.core.MainApplication;

import com.renteno.rtdispatch.core.App;

public final class ApiCallLog {

    /** API endpoint name (e.g. "api/avi/whatsup"). */
    public String endpoint;

    /** The completed API response. */
    public ApiResult result;

    public boolean handled = false;

    public ApiCallLog(String endpoint, ApiResult result) {
        this.endpoint = endpoint;
        this.result = result;
    }

    @Override
    public final String toString() {
        // endpoint must be non-null, because equals is called on it below.
        StringBuilder builder = new StringBuilder("API Call: ").append(endpoint).append("\n");

        // The counter line is added only for the whatsup endpoint; it needs
        // MainApplication.instance to be an App with a mainController.
        boolean isWhatsup = endpoint.equals("api/avi/whatsup");
        builder.append(isWhatsup ? new StringBuilder("counter: ")
                .append(((App) MainApplication.instance).mainController.whatsupService.whatsupTries).append("\n").toString() : "");
        builder.append("requestUtc: ").append(result.requestUtc);
        builder.append("\nresponseUtc: ").append(result.responseUtc);
        builder.append("\nstatus: ").append(result.status);
        builder.append("\ncallTimeout: ").append(result.callTimeout);
        builder.append("\nmessage: ").append(result.message);

        // The body is appended only for unsuccessful results, so body must be non-null then.
        builder.append(!result.isSuccess()
                ? new StringBuilder("\n").append(result.body.toString()).toString() : "");
        return builder.toString();
    }
}
