/*
 * Singleton channel for the AVI controller on availabilityServerUrl. It holds the AviApi proxy
 * that the status, config, message and aliveness tasks call through, and an executor that
 * resetChannel replaces, picking the kind of executor from useCachedPool.
 */
package app.api;

import android.util.Log;

import app.support.Logger;
import app.support.PreferenceSettings;

import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import retrofit2.Retrofit;

public final class AviChannel extends BaseWsController {
    public static final AviChannel INSTANCE = new AviChannel();

    public ExecutorService executor = Executors.newSingleThreadExecutor();
    /**
     * Only resetChannel reads this. The first executor is single-threaded whatever this holds;
     * after a reset, a cached pool lets tasks run concurrently rather than one by one in
     * submission order.
     */
    public boolean useCachedPool;
    public AviApi api;

    @Override
    public final void resetChannel() {
        try {
            // Interrupts the running task and drains the queued ones, which never run; their count
            // goes into the log.
            List<Runnable> waitingTasks = executor.shutdownNow();
            executor = useCachedPool ? Executors.newCachedThreadPool() : Executors.newSingleThreadExecutor();
            Logger.log("AVI channel was reset successfully, interrupt was sent to '" + waitingTasks.size() + "' waiting tasks.", "Hs Strategy");
        } catch (Exception e) {
            Logger.logException(e);
        }
    }

    @Override
    public final String getBaseUrl() {
        return PreferenceSettings.instance.availabilityServerUrl;
    }

    @Override
    public final String getControllerName() {
        return "AVI";
    }

    @Override
    public final int getDefaultTimeout() {
        return PreferenceSettings.instance.getInt(20, "Channel_Timeout_AVI");
    }

    @Override
    public final String getTimeoutKey() {
        return "Channel_Timeout_AVI";
    }

    @Override
    public final void setRetrofit(Retrofit retrofit) {
        try {
            api = retrofit.create(AviApi.class);
        } catch (Exception ex) {
            Log.d("LimoWSC", ex.toString());
        }
    }
}
