/*
 * Retrofit interface for the auth endpoints. The channel's Retrofit instance builds the
 * implementation, and each method returns a Call. That Call sends nothing until it is executed,
 * and its reply body is converted into the declared model type.
 */
package app.api;

import com.renteno.rtdispatch.model.ChangePasswordRequest;
import com.renteno.rtdispatch.model.ChangePasswordResult;
import com.renteno.rtdispatch.model.ExpireTokenRequest;
import com.renteno.rtdispatch.model.ResetPasswordResult;
import com.renteno.rtdispatch.model.TokenExRequest;
import com.renteno.rtdispatch.model.TokenRes;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

import retrofit2.Call;

public interface AuthApi {
    /**
     * The email travels as a query string parameter on a GET, not in a request body.
     */
    @GET("api/aviauth/resetpassword")
    Call<ResetPasswordResult> resetPassword(@Query("email") String email);

    @POST("api/aviauth/gettokenEx")
    Call<TokenRes> getTokenEx(@Body TokenExRequest request);

    /**
     * The reply is typed Object, so no specific model is bound to the expiry response.
     */
    @POST("api/aviauth/expiretoken")
    Call<Object> expireToken(@Body ExpireTokenRequest request);

    @POST("api/aviauth/changepassword")
    Call<ChangePasswordResult> changePassword(@Body ChangePasswordRequest changePasswordData);
}
