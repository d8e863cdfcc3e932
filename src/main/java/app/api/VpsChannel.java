/*
 * Singleton channel for the VPS endpoints. It supplies BaseWsController with a base URL from
 * preferences, a name and a timeout setting. It receives the built Retrofit to create the VpsApi
 * proxy and runs its tasks on its own executor. resetChannel, which CommandQueue's worker can
 * call, stops the current executor and swaps in a fresh one.
 */
package app.api;

import android.util.Log;

import app.support.Logger;
import app.support.PreferenceSettings;

import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import retrofit2.Retrofit;

public final class VpsChannel extends BaseWsController {
    public static final VpsChannel INSTANCE = new VpsChannel();
    /**
     * Chooses the executor kind that resetChannel creates; the first executor is always
     * single-threaded whatever this holds.
     */
    public boolean useCachedPool;
    public VpsApi api;
    public ExecutorService executor = Executors.newSingleThreadExecutor();

    @Override
    public final void resetChannel() {
        try {
            // shutdownNow tries to interrupt running tasks and returns those never started. Those
            // are dropped here, and only their count is logged.
            List<Runnable> pendingTasks = executor.shutdownNow();
            // The field must be replaced, because the shut-down executor would reject every later
            // execute call.
            executor = useCachedPool ? Executors.newCachedThreadPool()
                                     : Executors.newSingleThreadExecutor();
            Logger.log("VPS channel was reset successfully, interrupt was sent to '"
                + String.valueOf(pendingTasks.size()) + "' waiting tasks.",
                "Hs Strategy"
            );
        } catch (Exception e) {
            Logger.logException(e);
        }
    }

    @Override public final String getBaseUrl() {
        return PreferenceSettings.instance.vpsServerUrl;
    }

    @Override public final String getControllerName() {
        return "VPS";
    }

    @Override public final int getDefaultTimeout() {
        // Read from the same key that getTimeoutKey returns, with 10 passed alongside as the
        // fallback.
        return PreferenceSettings.instance.getInt(
                10,
                "Channel_Timeout_VPS");
    }
    
    @Override public final String getTimeoutKey() {
        return "Channel_Timeout_VPS";
    }

    @Override public final void setRetrofit(Retrofit retrofit) {
        try {
            // On failure api keeps its previous value, which is null on first use, and the error
            // is only logged.
            api = retrofit.create(VpsApi.class);
        } catch (Exception e) {
            Log.d("LimoVPSC", e.toString());
        }
    }
}
