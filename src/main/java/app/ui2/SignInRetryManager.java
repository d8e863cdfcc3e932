/*
 * Requests a token sign-in and keeps retrying until a DeviceInfo event arrives. attemptSignIn
 * sends a TokenExchangeTask, posts progress messages and schedules retryTask, whose delay grows
 * with attemptCount; onSignIn cancels the retry and resets the counters. A 403 on any other
 * endpoint marks the session signed out, stops that result reaching later subscribers and requests
 * a new attempt. While that re-authentication is pending, a successful token response with a
 * non-zero resultCode signs the user out.
 */
package app.ui2;

import android.os.Handler;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import app.api.ApiResult;
import app.api.AuthChannel;
import app.api.TokenExchangeTask;
import app.events.DeviceInfo;
import app.events.EventBusHelper;
import app.events.UserScope;
import app.core.MainApplication;
import app.holder.ApiCallLog;
import app.holder.CountLabel;
import app.holder.TokenMessage;
import app.support.PreferenceSettings;
import app.update.MiscUtils;

public final class SignInRetryManager {
    public boolean signedIn;
    /**
     * True from sending a request until retryTask fires or sign-in succeeds; it blocks overlapping
     * attempts.
     */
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
                // Clearing inProgress first lets the retry pass the guard in attemptSignIn.
                inProgress = false;
                attemptSignIn();
            }
        };
        EventBusHelper.registerIfAbsent(this);
    }

    public final void attemptSignIn() {
        if (inProgress) return;
        if (signedIn) return;

        inProgress = true;
        PreferenceSettings settings = PreferenceSettings.instance;
        DeviceInfo deviceInfo = settings.getDeviceInfo();
        String user = deviceInfo.userName;
        if (user == null || user.trim().length() == 0) {
            // Blank credentials are replaced by fixed placeholder values on the DeviceInfo object
            // before they are sent.
            deviceInfo.userName = "EmptyUser";
        }
        String password = deviceInfo.passwordHash;
        if (password == null || password.trim().length() == 0) {
            deviceInfo.passwordHash = "EmptyPass";
        }

        // BoundaryChecker ignores locations while this is true; onSignIn clears it.
        MainApplication.authPending = true;
        String userName = deviceInfo.userName;
        String devicePassword = deviceInfo.passwordHash;
        String imei = settings.getString("imei_key");
        AuthChannel channel = AuthChannel.INSTANCE;
        channel.executor.execute(
          new TokenExchangeTask(channel, imei, userName, devicePassword, false)
        );
        EventBusHelper.post(new TokenMessage("Request sent."));
        int attempt = ++this.attemptCount;
        CountLabel counter = new CountLabel();
        counter.count = attempt;
        counter.label = "";
        EventBusHelper.post(counter);
        // Retry delay grows by 5 seconds per attempt, up to 20 seconds
        this.handler.postDelayed(this.retryTask, Math.min(this.attemptCount * 5, 20) * 1000);
    }


    /**
     * Resets the retry state and ends a pending retry, so the next failure starts again from a
     * 5 second delay.
     */
    @Subscribe(priority = 0)
    public void onSignIn(DeviceInfo event) {
        MainApplication.authPending = false;
        this.handler.removeCallbacks(this.retryTask);
        this.attemptCount = 0;
        this.inProgress = false;
        this.signedIn = true;
        this.needsReauth = false;
        long validity = MiscUtils.dateDifferenceMillis(MiscUtils.sTag, null, 0L);
        String message = new StringBuilder("New token received. validity: ").append(MiscUtils.formatDuration(validity)).toString();
        EventBusHelper.post(new TokenMessage(message));
    }

    /**
     * The very high priority lets this run before other ApiCallLog subscribers, so it can mark and
     * cancel a 403 before they see it.
     */
    @Subscribe(priority = 2147483547)
    public void onWebServiceResult(ApiCallLog event) {
        ApiResult result = event.result;
        String path = event.endpoint;
        if (path.equalsIgnoreCase("api/aviauth/gettokenEx")) {
            // After a 403, a successful token response with a non-zero resultCode signs the user
            // out with reason "user", ends the pending retry and resets the counter.
            if (needsReauth) {
                int resultCode = result.resultCode;
                if (result.isSuccess() && resultCode != 0) {
                    UserScope signOut = new UserScope();
                    signOut.scope = "user";
                    EventBusHelper.post(signOut);
                    this.handler.removeCallbacks(this.retryTask);
                    this.attemptCount = 0;
                    this.needsReauth = false;
                }
            }
        } else {
            boolean forbidden = result.status == -403;

            // Every non-token result sets needsReauth, so a later non-403 result clears it again.
            this.needsReauth = forbidden;
            if (forbidden) {
                this.signedIn = false;
                // handled makes BoundaryChecker skip the result; cancelEventDelivery stops
                // delivery to lower-priority subscribers, and its failure is only logged.
                event.handled = true;
                try {
                    EventBus.getDefault().cancelEventDelivery(event);
                } catch (Exception e) {
                    MiscUtils.logException(e);
                }
                String message = path + " got 403";
                EventBusHelper.post(new TokenMessage(message));
                this.attemptSignIn();
            }
        }
    }
}
