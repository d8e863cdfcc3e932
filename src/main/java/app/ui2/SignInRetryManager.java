package app.ui2;

import android.os.Handler;

import org.greenrobot.eventbus.EventBus;
import app.dispatch.Subscribe;

import app.api.ApiResult;
import app.api.AuthChannel;
import app.api.TokenExchangeTask;
import app.events.DeviceInfo;
import app.events.EventBusHelper;
import app.events.UserScope;
import common.BaseApp;
import config.Settings;
import app.holder.ApiCallLog;
import events.ApiLogMessage;
import app.holder.TokenMessage;
import app.support.PreferenceSettings;
import app.update.MiscUtils;

/**
 * Retries the token request until a sign-in event arrives. It also starts a new sign-in whenever
 * any other API call returns status -403.
 */
public final class SignInRetryManager {
    public boolean signedIn;
    public boolean inProgress;
    public int attemptCount;

    public Handler handler;
    public Runnable retryTask;
    public boolean needsReauth;

    public SignInRetryManager() {
        this.attemptCount = 0;
        this.handler = new Handler();
        this.needsReauth = false;
        this.retryTask = new Runnable() {
            @Override
            public final void run() {
                // Clearing inProgress lets the retry pass the guard in attemptSignIn; once
                // signedIn is set, the retry does nothing.
                inProgress = false;
                attemptSignIn();
            }
        };
        EventBusHelper.register(this);
    }

    public final void attemptSignIn() {
        // Stops overlapping requests within a cycle and any request after sign-in.
        if (inProgress) return;
        if (signedIn) return;

        inProgress = true;
        PreferenceSettings settings = Settings.prefs;
        DeviceInfo deviceInfo = settings.getDeviceInfo();
        String user = deviceInfo.user;
        // Blank credentials are replaced on deviceInfo by placeholders, so the request always
        // carries non-empty values.
        if (user == null || user.trim().length() == 0) {
            deviceInfo.user = "EmptyUser";
        }
        String password = deviceInfo.password;
        if (password == null || password.trim().length() == 0) {
            deviceInfo.password = "EmptyPass";
        }

        // Makes BoundaryChecker ignore locations until onSignIn clears this flag.
        BaseApp.authPending = true;
        String userName = deviceInfo.user;
        String devicePassword = deviceInfo.password;
        String imei = settings.getString("imei_key");
        AuthChannel channel = AuthChannel.instance;
        channel.executor.execute(
          new TokenExchangeTask(channel, imei, userName, devicePassword, false)
        );
        EventBusHelper.post(new ApiLogMessage("Request sent."));
        // The count is raised before the delay is computed: attempt 1 waits 5 s, attempt 2 waits
        // 10 s, attempt 3 waits 15 s, and attempt 4 onward waits 20 s.
        int attempt = ++this.attemptCount;
        TokenMessage tokenMessage = new TokenMessage();
        tokenMessage.attempt = attempt;
        tokenMessage.message = "";
        EventBusHelper.post(tokenMessage);
        // Retry delay grows by 5 seconds per attempt, up to 20 seconds
        this.handler.postDelayed(this.retryTask, Math.min(this.attemptCount * 5, 20) * 1000);
    }


    /**
     * Resets the retry state so the next failure starts again from a 5 second delay.
     */
    @Subscribe(priority = 0)
    public void onSignIn(DeviceInfo event) {
        BaseApp.authPending = false;
        this.attemptCount = 0;
        this.inProgress = false;
        this.signedIn = true;
        this.needsReauth = false;
        long validity = MiscUtils.readLong(MiscUtils.tokenExpiryKey, null, 0L);
        String message = androidx.activity.result.a_2.h("New token received. validity: ").append(MiscUtils.formatTime(validity)).toString();
        EventBusHelper.post(new ApiLogMessage(message));
    }

    /**
     * The very high priority lets a 403 be marked handled before lower-priority subscribers see
     * the event.
     */
    @Subscribe(priority = 2147483547)
    public void onWebServiceResult(ApiCallLog event) {
        ApiResult result = event.result;
        String path = event.path;
        if (path.equalsIgnoreCase("api/aviauth/gettokenEx")) {
            // After a 403, a successful token response with a non-zero resultCode signs the user
            // out with reason "user" and resets the counter.
            if (needsReauth) {
                int resultCode = result.resultCode;
                if (result.isSuccess() && resultCode != 0) {
                    UserScope signOut = new UserScope();
                    signOut.reason = "user";
                    EventBusHelper.post(signOut);
                    this.attemptCount = 0;
                    this.needsReauth = false;
                }
            }
        } else {
            boolean forbidden = result.status == -403;

            // Every non-token response updates needsReauth: true only on -403, false otherwise.
            this.needsReauth = forbidden;
            if (forbidden) {
                this.signedIn = false;
                event.handled = true;
                try {
                    EventBus.getDefault().post(event);
                } catch (Exception e) {
                    MiscUtils.logError(e);
                }
                String message = androidx.activity.result.a_2.g(path, " got 403");
                EventBusHelper.post(new ApiLogMessage(message));
                this.attemptSignIn();
            }
        }
    }
}
