/*
 * Runnable that puts the auth channel's current token into a change-password request and sends it
 * through AuthApi. A successful body is parsed into a ChangePasswordResult, and the outcome is
 * broadcast under api/aviauth/changepassword.
 */
package app.api;

import com.renteno.rtdispatch.model.ChangePasswordRequest;
import com.renteno.rtdispatch.model.ChangePasswordResult;

import retrofit2.Call;

public final class ChangePasswordTask implements Runnable {
    public final AuthChannel channel;
    public final ChangePasswordRequest request;

    @Override
    public final void run() {
        ApiResult apiResult;
        try {
            // The token is read when the task runs, not when it is built, so it is the channel's
            // token at that moment.
            request.setAccess_token(channel.authToken);

            Call<ChangePasswordResult> call = channel.api.changePassword(request);
            apiResult = channel.callApi(call);
            if (apiResult.isSuccess()) {
                ChangePasswordResult changePasswordResult = apiResult.parseBody(new ChangePasswordResultTypeToken());
                apiResult.body = changePasswordResult;
                changePasswordResult.getResult().equalsIgnoreCase("0: Success");
            }
            // The original request is attached on both paths, so listeners can match the
            // outcome to its request.
            apiResult.request = request;
            TaskLauncher.sendResult("api/aviauth/changepassword", apiResult);
        } catch (Exception e) {
            // Any exception, whether from the call, from parsing or from a null getResult(),
            // becomes a failure whose body is the exception itself.
            apiResult = ApiResult.failure(e.getMessage());
            apiResult.body = e;
            apiResult.request = request;
            TaskLauncher.sendResult("api/aviauth/changepassword", apiResult);
        }
    }

    public ChangePasswordTask(AuthChannel channel, ChangePasswordRequest request) {
        this.channel = channel;
        this.request = request;
    }

}
