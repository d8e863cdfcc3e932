/*
 * Singleton channel for the auth controller. It supplies the base URL, name and timeout settings a
 * BaseWsController needs. It holds the AuthApi proxy built when a Retrofit instance is handed in,
 * and owns the single-thread executor that resetChannel swaps out.
 */
package app.api;

import android.util.Log;

import app.support.Logger;
import app.support.PreferenceSettings;

import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;

public final class AuthChannel extends BaseWsController {
    public static final AuthChannel INSTANCE = new AuthChannel();

    public ExecutorService executor = Executors.newSingleThreadExecutor();
    public AuthApi api;

    @Override
    public final void resetChannel() {
        try {
            // shutdownNow interrupts the running task and returns the queued tasks, which will
            // never run; the count logged is of those.
            List<Runnable> waitingTasks = executor.shutdownNow();
            // A shut-down executor rejects new work, so later submissions need a fresh one.
            executor = Executors.newSingleThreadExecutor();
            Logger.log("Auth channel was reset successfully, interrupt was sent to '" + waitingTasks.size() + "' waiting tasks.", "Hs Strategy");
        } catch (Exception e) {
            Logger.logException(e);
        }
    }

    @Override
    public final String getBaseUrl() {
        return PreferenceSettings.instance.primaryServerUrl;
    }

    @Override
    public final String getControllerName() {
        return "Auth";
    }

    @Override
    public final int getDefaultTimeout() {
        return PreferenceSettings.instance.getInt(20, "Channel_Timeout_Auth");
    }

    @Override
    public final String getTimeoutKey() {
        return "Channel_Timeout_Auth";
    }

    @Override
    public final void setRetrofit(Retrofit retrofit) {
        try {
            api = retrofit.create(AuthApi.class);
        } catch (Exception ex) {
            Log.d("LimoAWSC", ex.toString());
        }
    }

    @Override
    public final OkHttpClient buildHttpClient() {
        return createClientBuilder().build();
    }

}
