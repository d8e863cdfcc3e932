/*
 * Runnable that sends an expire-token request carrying the auth channel's current token. Nothing
 * is broadcast, and the response is not examined.
 */
package app.api;

import com.renteno.rtdispatch.model.ExpireTokenRequest;

import retrofit2.Call;

public final class ExpireTokenTask implements Runnable {

    public final AuthChannel channel;

    @Override
    public final void run() {
        try {
            ExpireTokenRequest request = new ExpireTokenRequest();
            // The token is taken from the channel when the task runs.
            request.setAccess_token(channel.authToken);
            Call<Object> call = channel.api.expireToken(request);
            // The ApiResult returned here is discarded.
            channel.callApi(call);
        } catch (Exception e) {
            ApiResult apiResult = ApiResult.failure(e.getMessage());
            apiResult.body = e;
        }
    }

    public ExpireTokenTask(AuthChannel channel) {
        this.channel = channel;
    }
}
