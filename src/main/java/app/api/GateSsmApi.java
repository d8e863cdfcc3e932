/*
 * Retrofit interface for the SSM server, with gate/open and gate/checkrequest as POSTs whose paths
 * resolve against the channel's base URL. SsmChannel creates the proxy, and the gate tasks call
 * it.
 */
package app.api;

import com.renteno.rtdispatch.model.SsmCheckRequest;
import com.renteno.rtdispatch.model.SsmCheckResponse;
import com.renteno.rtdispatch.model.SsmOpenRequest;
import com.renteno.rtdispatch.model.SsmOpenResponse;

import retrofit2.http.Body;
import retrofit2.http.POST;
import retrofit2.Call;

public interface GateSsmApi {
	@POST("gate/open")
	Call<SsmOpenResponse> openGate(@Body SsmOpenRequest openRequest);

	@POST("gate/checkrequest")
	Call<SsmCheckResponse> checkRequest(@Body SsmCheckRequest ssmCheckRequest);


}
