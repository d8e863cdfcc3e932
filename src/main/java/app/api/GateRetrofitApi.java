/*
 * Retrofit interface with a single POST to the base URL's root, sending a SendBleInfoRequest and
 * answered with a StringResult.
 */
package app.api;

import com.renteno.rtdispatch.model.SendBleInfoRequest;
import com.renteno.rtdispatch.model.StringResult;

import retrofit2.http.Body;
import retrofit2.http.POST;
import retrofit2.Call;

public interface GateRetrofitApi {
	@POST("/")
	Call<StringResult> sendBleInfo(@Body SendBleInfoRequest sendBleInfoRequest);

}
