/*
 * Builds an SsmCheckRequest for requestId, sends it through the channel's GateSsmApi proxy, and
 * reports under the key gate/checkrequest.
 */
package app.api;

import com.renteno.rtdispatch.model.SsmCheckRequest;
import com.renteno.rtdispatch.model.SsmCheckResponse;

import retrofit2.Call;

/**
 * Queries the SSM server about requestId. Results and exceptions go only to TaskLauncher.sendResult, and nothing
 * is thrown.
 */
public final class CheckRequestTask implements Runnable {

	public final SsmChannel channel;
	public final String requestId;

	public CheckRequestTask(SsmChannel channel,  String requestId) {
		this.channel = channel;
		this.requestId = requestId;
	}

	@Override
	public void run() {
		try {
			SsmCheckRequest chkRequest = new SsmCheckRequest();
			chkRequest.setRequestid(requestId);
			Call<SsmCheckResponse> call = channel.api.checkRequest(chkRequest);
			ApiResult result = channel.callApi(call);
			if(result.isSuccess()) {
				// Only a successful result is converted; a failed one keeps the body that callApi
				// left.
				result.body = result.parseBody(new CheckRequestResponseType());
			}
			TaskLauncher.sendResult("gate/checkrequest", result);

		} catch (Exception e) {
			// Any exception, including one from a null api after setRetrofit failed, becomes a
			// status -1 result whose body is the exception itself.
			ApiResult result = ApiResult.failure(e.getMessage());
			result.body = e;
			TaskLauncher.sendResult("gate/checkrequest", result);
		}
	}
}
