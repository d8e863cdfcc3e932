/*
 * Runnable on the auth channel. Unlike ChangePasswordTask, it sends no token and passes only the
 * e-mail, and the ApiResult it broadcasts carries no request; a successful body is parsed into a
 * ResetPasswordResult.
 */
package app.api;

import com.renteno.rtdispatch.model.ResetPasswordResult;

import retrofit2.Call;

/**
 * Asks the auth channel to reset the password for the given e-mail address and reports under
 * "api/aviauth/resetpassword".
 */
public final class ResetPasswordTask implements Runnable {
    public final AuthChannel channel;
    public final String email;

    @Override
    public final void run() {
        ApiResult apiResult;
        try {
            Call<ResetPasswordResult> call = channel.api.resetPassword(email);
            apiResult = channel.callApi(call);
            if (apiResult.isSuccess()) {
                ResetPasswordResult resetPasswordResult = apiResult.parseBody(new ResetPasswordResultTypeToken());
                apiResult.body = resetPasswordResult;
            }
            TaskLauncher.sendResult("api/aviauth/resetpassword", apiResult);
        } catch (Exception e) {
            // Any exception, from the call or from parsing, becomes a failure whose body is the
            // exception.
            apiResult = ApiResult.failure(e.getMessage());
            apiResult.body = e;
            TaskLauncher.sendResult("api/aviauth/resetpassword", apiResult);
        }
    }

    public ResetPasswordTask(AuthChannel channel, String email) {
        this.channel = channel;
        this.email = email;
    }
}
