package app.api;

import android.util.Log;

import com.renteno.rtdispatch.model.SsmOpenRequest;
import com.renteno.rtdispatch.model.SsmOpenResponse;

import retrofit2.Call;

/**
 * Asks the SSM server to open the gate at location. The outcome, success or failure, goes only to
 * TaskLauncher.sendResult and is never thrown.
 */
public final class OpenGateTask implements Runnable {

	public final SsmChannel channel;
	public final String location;

	public OpenGateTask(SsmChannel channel,  String location) {
		this.channel = channel;
		this.location = location;
	}

	@Override
	public void run() {
		try {
			SsmOpenRequest openRequest = new SsmOpenRequest();
			openRequest.setLocation(location);
			Log.d("Location", "location: " + location);
			Call<SsmOpenResponse> call = channel.api.openGate(openRequest);
			ApiResult result = channel.callApi(call);
			if(result.isSuccess()) {
				// On success the raw body is replaced by the typed response before logging.
				result.body = result.parseBody(new OpenGateResponseType());
			}
			TaskLauncher.sendResult("gate/open", result);

		} catch (Exception e) {
			ApiResult result = ApiResult.failure(e.getMessage());
			result.body = e;
			TaskLauncher.sendResult("gate/open", result);
		}
	}
}
