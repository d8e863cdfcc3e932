/*
 * Channel whose base URL comes from the bleServerUrl preference. setRetrofit puts the
 * GateRetrofitApi proxy into api; if creating the proxy throws, api keeps its old value and the
 * error is only logged.
 */
package app.api;

import android.util.Log;

import app.support.PreferenceSettings;

public final class BleChannel extends BaseWsController {
	public GateRetrofitApi api;
	public static final BleChannel INSTANCE = new BleChannel();
	
	@Override
	public String getBaseUrl() {
		return PreferenceSettings.instance.bleServerUrl;
	}
	
	@Override
	public String getControllerName() {
		return "Ble";
	}
	
	@Override
	public String getTimeoutKey() {
		return "none";
	}
	
	@Override
	public void setRetrofit(retrofit2.Retrofit retrofit) {
		try {
			api = retrofit.create(GateRetrofitApi.class);
		} catch (Exception e) {
			Log.d("LimoBleC", e.toString());
		}
	}
}
