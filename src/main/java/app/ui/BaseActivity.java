/*
 * Base for the app's screens. It keeps a static resumed flag shared by every instance, set true in
 * onStart and onResume and false in onPause. When a MainActivity pauses, it posts an
 * InactivityCheck 300 ms later on its own handler. That check re-reads the shared flag, so
 * resuming any BaseActivity within the delay turns it into a no-op. Unhandled API call logs
 * arriving through the event bus set serverUnavailable and route either to the showServerError
 * hook or to a UiTask on the UI thread.
 */
package app.ui;

import android.os.Bundle;
import android.os.Handler;
import android.view.MenuItem;

import com.renteno.rtdispatch.MainActivity;
import com.renteno.rtdispatch.R;

import java.io.IOException;
import java.net.SocketTimeoutException;

import app.api.ApiResult;
import app.api.TaskLauncher;
import app.core.PermissionUtils;
import org.greenrobot.eventbus.Subscribe;
import app.events.EventBusHelper;
import app.holder.ApiCallLog;
import app.holder.SelectedFlag;
import tasks.UiTask;
import app.tracking.GpsActivity;

public abstract class BaseActivity extends GpsActivity {

    /**
     * Returned directly by getRequiredPermissions, so every caller gets this same array instance.
     */
    public static final String[] requiredPermissions = new String[]{"android.permission.READ_PHONE_STATE", "android.permission.INTERNET", "android.permission.ACCESS_NETWORK_STATE", "android.permission.VIBRATE"};
    public static boolean resumed;
    public boolean serverUnavailable;
    public Handler handler = new Handler();
    public InactivityCheck inactivityCheck = new InactivityCheck();

    @Subscribe
    public void internalOnWebServiceResult(ApiCallLog apiCallLog) {
        // Handled call logs are ignored, and serverUnavailable is left unchanged.
        if (!apiCallLog.handled) {
            ApiResult result = apiCallLog.result;
            Object body = result.body;
            // This check must come before the IOException branch, because SocketTimeoutException
            // is a subclass of IOException; only a timeout also resets all launched tasks.
            if (body instanceof SocketTimeoutException) {
                this.serverUnavailable = true;
                showServerError(R.string.server_not_accessible, result);
                TaskLauncher.resetAll();
            } else if (body instanceof IOException) {
                this.serverUnavailable = true;
                showServerError(R.string.server_not_accessible, result);
            } else {
                this.serverUnavailable = false;
                // Any other body counts as the server being reachable, and the log is handed to a
                // UiTask on the UI thread.
                PermissionUtils.runOnUiThreadSafely(this, new UiTask(1, this, apiCallLog));
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        resumed = false;
        // Only MainActivity schedules the inactivity check; other subclasses just clear the flag.
        if (this instanceof MainActivity) {
            this.handler.postDelayed(this.inactivityCheck, 300L);
        }
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        if (menuItem.getItemId() == android.R.id.home) {
            // The home button finishes the activity, but the call still falls through to super,
            // whose result is returned.
            finish();
        }
        return super.onOptionsItemSelected(menuItem);
    }

    @Override
    public void onResume() {
        // The flag is set before super runs, and any pending check from this instance is removed.
        resumed = true;
        super.onResume();
        this.handler.removeCallbacks(this.inactivityCheck);
        EventBusHelper.post(new SelectedFlag(false));
    }

    @Override
    public void onStart() {
        resumed = true;
        super.onStart();
        this.handler.removeCallbacks(this.inactivityCheck);
        // Both onStart and onResume post SelectedFlag(false), so a normal start then resume posts
        // it twice; InactivityCheck posts true.
        EventBusHelper.post(new SelectedFlag(false));
    }


    @Override
    public final String[] getRequiredPermissions() {
        return requiredPermissions;
    }

    @Override
    public final void showGpsPrompt() {
    }

    public void onApiResult(String endpoint, ApiResult apiResult) {
        if (!apiResult.isSuccess()) {
            // Failures pass -1 as the message resource; successful results do nothing.
            showServerError(-1, apiResult);
        }
    }

    public void showServerError(int messageRes, ApiResult apiResult) {
    }
}
