/*
 * Singleton channel for the availability controller. It points at the same availabilityServerUrl
 * as AviChannel but has its own name, timeout key and AvailabilityApi proxy.
 */
package app.api;

import android.util.Log;

import app.support.PreferenceSettings;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import retrofit2.Retrofit;

public final class AvailabilityChannel extends BaseWsController {

    public static final AvailabilityChannel INSTANCE = new AvailabilityChannel();

    public AvailabilityApi api;
    /**
     * A single-thread executor runs submitted tasks one at a time in submission order; this class
     * never replaces it.
     */
    public ExecutorService executor = Executors.newSingleThreadExecutor();

    @Override
    public final String getBaseUrl() {
        return PreferenceSettings.instance.availabilityServerUrl;
    }

    @Override
    public final String getControllerName() {
        return "Availability";
    }

    @Override
    public final int getDefaultTimeout() {
        return PreferenceSettings.instance.getInt(20, "Channel_Timeout_Availability");
    }

    @Override
    public final String getTimeoutKey() {
        return "Channel_Timeout_Availability";
    }

    @Override
    public final void setRetrofit(Retrofit retrofit) {
        try {
            // If create throws, the error is only logged and api keeps its earlier value, which is
            // null on first use.
            api = retrofit.create(AvailabilityApi.class);
        } catch (Exception ex) {
            Log.d("LimoAvailabilityC", ex.toString());
        }
    }
}
