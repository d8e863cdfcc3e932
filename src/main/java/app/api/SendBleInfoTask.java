/*
 * Sends one SendBleInfoRequest through BleChannel and logs the start, the result text, the error
 * status or the exception class as LogEntry events. The ApiResult goes to TaskLauncher under the
 * key /. run never throws once the start is logged, because failures become status -1 results that
 * carry the exception.
 */
package app.api;

import com.renteno.rtdispatch.model.SendBleInfoRequest;
import com.renteno.rtdispatch.model.StringResult;

import app.holder.LogEntry;
import app.events.EventBusHelper;
import retrofit2.Call;

public final class SendBleInfoTask implements Runnable {

	public final BleChannel channel;
	public final SendBleInfoRequest request;

	public SendBleInfoTask(BleChannel channel, SendBleInfoRequest request) {
		this.channel = channel;
		this.request = request;
	}

	@Override
	public void run() {
		// Logged before the try block, so an exception from getScans here is not caught by it.
		EventBusHelper.post(new LogEntry("SendBleInfo API started with '%d' detected devices.", request.getScans().size()));
		try {
			Call<StringResult> call = channel.api.sendBleInfo(request);
			ApiResult result = channel.callApi(call);
			if(result.isSuccess()) {
				// The body is read back as a StringResult and stored again, so the receiver gets
				// the typed acknowledgement.
				StringResult ack = result.parseBody(new StringResultType());
				result.body = ack;
				// A null result field throws here; the catch block then reports it as an
				// exception.
				ack.getResult().equalsIgnoreCase("Success");
				EventBusHelper.post(new LogEntry("SendBleInfo API result '%s'.", ack.getResult()));
			} else {
				EventBusHelper.post(new LogEntry("SendBleInfo API error code '%d'.", result.status));
			}
			TaskLauncher.sendResult("/", result);

		} catch (Exception e) {
			ApiResult result = ApiResult.failure(e.getMessage());
			result.body = e;
			EventBusHelper.post(new LogEntry("SendBleInfo API exception '%s'.", e.getClass().getName()));
			TaskLauncher.sendResult("/", result);
		}
	}
}
