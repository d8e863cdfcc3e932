package app.api;

import com.renteno.rtdispatch.model.ChangePasswordRequest;
import com.renteno.rtdispatch.model.ChangePasswordResult;
import com.renteno.rtdispatch.model.ExpireTokenRequest;
import com.renteno.rtdispatch.model.ResetPasswordResult;
import com.renteno.rtdispatch.model.TokenExRequest;
import com.renteno.rtdispatch.model.TokenRes;

import f6.BodyParam;
import f6.GetRequest;
import f6.PostRequest;
import f6.Query;

import retrofit2.Call;

/**
 * resetPassword is a GET with the email in the query. The other three POST their request object as
 * the body, and expireToken's reply is untyped Object.
 */
public interface AuthApi {
    @GetRequest("api/aviauth/resetpassword")
    Call<ResetPasswordResult> resetPassword(@Query("email") String email);

    @PostRequest("api/aviauth/gettokenEx")
    Call<TokenRes> getTokenEx(@BodyParam TokenExRequest tokenParam);

    @PostRequest("api/aviauth/expiretoken")
    Call<Object> expireToken(@BodyParam ExpireTokenRequest tokenParam);

    @PostRequest("api/aviauth/changepassword")
    Call<ChangePasswordResult> changePassword(@BodyParam ChangePasswordRequest changePasswordData);
}
