package app.api;

import com.renteno.rtdispatch.model.SendBleInfoRequest;
import com.renteno.rtdispatch.model.StringResult;

import f6.BodyParam;
import f6.PostRequest;
import retrofit2.Call;

/**
 * Retrofit service for the BLE server, posting scan reports to its root.
 */
public interface GateRetrofitApi {
	@PostRequest("/")
	Call<StringResult> sendBleInfo(@BodyParam SendBleInfoRequest sendBleInfoRequest);

}
