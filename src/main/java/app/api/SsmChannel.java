/*
 * Singleton channel to the SSM server, taking its base URL and timeout from preferences.
 * setRetrofit fills api with the GateSsmApi proxy that the gate tasks call; if creating the proxy
 * throws, api keeps its old value and the error is only logged.
 */
package app.api;

import android.util.Log;

import app.support.PreferenceSettings;

public final class SsmChannel extends BaseWsController {
	public GateSsmApi api;
	public static final SsmChannel INSTANCE = new SsmChannel();

	@Override
	public String getBaseUrl() {
		return PreferenceSettings.instance.ssmServerUrl;
	}

	@Override
	public String getControllerName() {
		return "SSM";
	}

	@Override
	public String getTimeoutKey() {
		return "none";
	}

	@Override
	public int getDefaultTimeout() {
		// Reads Channel_Timeout_SSM from preferences, with 20 passed as the default.
		return PreferenceSettings.instance.getInt(20,"Channel_Timeout_SSM");
	}

	@Override
	public void setRetrofit(retrofit2.Retrofit retrofit) {
		try {
			api = retrofit.create(GateSsmApi.class);
		} catch (Exception e) {
			Log.d("LimoSsmC", e.toString());
		}
	}
}
