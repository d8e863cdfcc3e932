package app.api;

import com.renteno.rtdispatch.model.SsmCheckRequest;
import com.renteno.rtdispatch.model.SsmCheckResponse;
import com.renteno.rtdispatch.model.SsmOpenRequest;
import com.renteno.rtdispatch.model.SsmOpenResponse;

import f6.BodyParam;
import f6.PostRequest;
import retrofit2.Call;

/**
 * SSM gate endpoints, relative to the SSM base URL: open a gate and check a request by id.
 */
public interface GateSsmApi {
	@PostRequest("gate/open")
	Call<SsmOpenResponse> openGate(@BodyParam SsmOpenRequest openRequest);

	@PostRequest("gate/checkrequest")
	Call<SsmCheckResponse> checkRequest(@BodyParam SsmCheckRequest ssmCheckRequest);


}
