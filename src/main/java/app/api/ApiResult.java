/*
 * Holds the outcome of one web-service call: status, message, timings and a loosely typed body. A
 * negative status marks failure, and failure() builds such a result directly. Tasks call parseBody
 * on success to turn the body into a model type through Gson.
 */
package app.api;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import app.update.MiscUtils;
import com.google.gson.reflect.TypeToken;

public final class ApiResult {

	private static final String DF = "MM/dd/yyyy HH:mm:ss";
	public static final Gson gson = new GsonBuilder().setLenient().create();

	public Object request;
	public String responseUtc;
	public int resultCode;
	public String message = "";
	/**
	 * Stamped at construction in the DF pattern: month first, then 24-hour time.
	 */
	public String requestUtc = MiscUtils.formatCurrentUtc(DF);

	public int status;
	public int callTimeout;
	public Object body;

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append("status: ").append(status).append('\n');
		sb.append("callTimeout: ").append(callTimeout).append('\n');
		sb.append("message: ").append(message);
		return sb.toString();
	}

	public boolean isSuccess() {
		return status >= 0;
	}

	/**
	 * Writes body out as JSON and reads it back as T, whatever object it holds. The body must be
	 * non-null, because getClass is called on it.
	 */
	public <T> T parseBody(TypeToken<T> typeToken) {
		String s;
		if(body.getClass().isPrimitive()) {
			s = body.toString();
		} else {
			s = gson.toJson(body);
		}
		return gson.fromJson(s, typeToken.getType());
	}

	public static ApiResult failure(String message) {
		ApiResult r = new ApiResult();
		r.status = -1;
		r.message = message;
		return r;
	}
}
