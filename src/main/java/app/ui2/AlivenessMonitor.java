/*
 * Tracks whether the device is still reporting positions and publishes the result on the event bus
 * as a notification icon state and a status message. It uses three levels, 100, 200 and 300, and
 * combines two sources: serverState, from the age of the last real location result code, and
 * reportedState, from the server's aliveness text. A background thread calls checkAliveness with
 * "*" every 3.5 seconds to age serverState, while LocationLog events pass real result codes that
 * reset it to 100. Changes are passed to updateStatus, which posts EventCounters only when the
 * level changes and, unless the application is paused, posts a StatusInfo that explains the worse
 * of the two levels. Login state, both pause flags and the send-position setting gate the checks.
 */
package app.ui2;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.renteno.rtdispatch.R;
import com.renteno.rtdispatch.core.App;
import com.renteno.rtdispatch.db.LocationLog;
import com.renteno.rtdispatch.model.PosiLocResult;

import app.api.ApiResult;
import app.core.LocationTracker;
import app.core.MainApplication;
import app.core.PermissionUtils;
import crash.CrashHandler;
import app.events.AclChangeEvent;
import app.events.DeviceInfo;
import app.events.EventBusHelper;
import app.events.EventCounters;
import app.geo.GeoUtil;
import app.holder.ApiCallLog;
import app.holder.ReadyFlag;
import app.holder.StatusInfo;
import app.holder.StatusLogEntry;
import app.support.PreferenceSettings;
import app.update.MiscUtils;

import org.greenrobot.eventbus.Subscribe;

public final class AlivenessMonitor {
    /**
     * Level last posted as an EventCounters icon state. updateStatus compares it with serverState,
     * so setting it to a value other than 100, 200 or 300 forces the next call to repost the icon.
     */
    public int currentState = 100;
    /**
     * Level derived from the age of the last real result code: 100 when fresh, 200 after 60 s, 300
     * after 120 s.
     */
    public int serverState = 100;
    /**
     * Level taken from the server's aliveness text. updateStatus uses the larger of this and
     * serverState for the message.
     */
    public int reportedState = 100;
    public boolean loggedIn;
    /**
     * Time the last non-tick result code arrived, in epoch milliseconds.
     */
    public long lastPingTime = 0L;
    /**
     * Mirrors the last ReadyFlag.outside value. While it is true, checkAliveness does nothing.
     */
    public boolean paused;
    /**
     * Makes the not-connected icon post once for each spell of position sending being disabled,
     * rather than on every tick.
     */
    public boolean offlineNotified;
    /**
     * Set when a missing-permission status is posted, so that monitoring is restarted once after
     * permission appears.
     */
    public boolean gpsRequested = false;
    /**
     * Error text from the last unsuccessful SetPosiLoc reply. It is copied into every
     * StatusInfo.text and cleared by the next successful reply.
     */
    public String lastErrorMessage = "";
    public Thread pingThread;
    /**
     * Runs on pingThread: it sleeps 3.5 s, then ticks unless the application config is disabled.
     */
    public Runnable pingTask = new Runnable() {
        @Override
        public void run() {
            Thread.setDefaultUncaughtExceptionHandler(new CrashHandler());
            // An exception from the inner loop, including an interrupt during sleep, is dropped
            // and the outer loop resumes ticking, so this thread never ends on its own.
            while (true) {
                try {
                    for (;;) {
                        Thread.sleep(3500L);
                        if (!MainApplication.instance.config.enabled) {
                            continue;
                        }
                        AlivenessMonitor.this.checkAliveness("*");
                    }
                }
                catch (Exception ex) {}
            }
        }
    };

    @Subscribe(sticky = true)
    public void onAcl(AclChangeEvent event) {
        // Sticky, so a newly registered monitor receives the latest ACL state at once. Setting
        // currentState to -1 makes the next updateStatus repost the icon even when the level is
        // unchanged.
        this.loggedIn = event.granted;
        this.currentState = -1;
    }

    @Subscribe(priority = 0)
    public void onSignIn(DeviceInfo info) {
        // A sign-in with a null access token counts as logged out.
        this.loggedIn = info.accessToken != null;
    }

    @Subscribe
    public void onServerAliveness(final StatusLogEntry entry) {
        // The server text is matched case-insensitively: Alive gives 100, Warning gives 200, and
        // Not Alive or NotAlive gives 300.
        if (!entry.text.equalsIgnoreCase("Alive")) {
            if (entry.text.equalsIgnoreCase("Warning")) {
                this.reportedState = 200;
            }
            else {
                int notAlive = 0;
                if (!entry.text.equalsIgnoreCase("Not Alive")) {
                    if (entry.text.equalsIgnoreCase("NotAlive")) {
                        notAlive = 1;
                    }
                    // For any other text notAlive stays 0. This is the only path that returns
                    // without changing reportedState or calling updateStatus.
                    if (notAlive == 0) {
                        return;
                    }
                }
                this.reportedState = 300;
            }
        }
        else {
            this.reportedState = 100;
        }
        this.updateStatus();
    }

    @Subscribe
    public void onWebServiceResult(final ApiCallLog log) {
        // Only replies to position reports affect lastErrorMessage. The exception check further
        // down applies to every endpoint.
        if (log.endpoint.equalsIgnoreCase("api/vps/SetPosiLoc")) {
            final ApiResult result = log.result;
            if (result.isSuccess()) {
                final PosiLocResult d = (PosiLocResult)result.body;
                if (d.getResult().equalsIgnoreCase("Success")) {
                    // The status is refreshed only when an error was showing, so a run of
                    // successful replies posts nothing extra.
                    if (this.lastErrorMessage.length() > 0) {
                        this.lastErrorMessage = "";
                        this.updateStatus();
                    }
                }
                else {
                    // A blank or missing message falls back to the result string, e.g. result
                    // "Rejected" with an empty message stores "Rejected". No updateStatus is
                    // called here, so the text appears with the next status post.
                    final String message = d.getMessage();
                    String lastErrorMessage;
                    if (message != null && message.trim().length() != 0) {
                        lastErrorMessage = message;
                    }
                    else {
                        lastErrorMessage = d.getResult();
                    }
                    this.lastErrorMessage = lastErrorMessage;
                }
            }
            else {
                // Transport-level failure: errorDetail gets the message, or the bare status number
                // when the message is blank, e.g. status 500 gives "500".
                final String resultMessage = result.message;
                String detail;
                if (resultMessage != null && resultMessage.trim().length() != 0) {
                    detail = resultMessage;
                }
                else {
                    detail = "" + result.status;
                }
                App app = (App)MainApplication.instance;
                app.mainController.views.errorDetail = detail;
            }
        }
        // Runs for every endpoint. When the body is an Exception, it overwrites any errorDetail
        // set above.
        Object body = log.result.body;
        if (body instanceof Exception) {
            App app = (App)MainApplication.instance;
            app.mainController.views.errorDetail = ((Exception)body).getMessage();
        }
    }

    @Subscribe
    public void update(final LocationLog log) {
        // Any logged location result resets serverState to 100 unless its code begins with "*".
        this.checkAliveness(log.getResultCode());
    }

    @Subscribe(sticky = true)
    public void pause(final ReadyFlag flag) {
        // On moving outside, the not-connected icon is posted only for the first flag. paused is
        // assigned last so that this comparison sees the previous value.
        if (flag.outside) {
            if (!this.paused) {
                final EventCounters counters = new EventCounters();
                counters.state = 100;
                counters.smallIconRes = R.drawable.not_connected_24;
                counters.largeIconRes = R.mipmap.ic_launcher;
                counters.colorRes = R.color.connected;
                EventBusHelper.post(counters);
            }
        }
        else if (this.paused) {
            // Back inside after a pause, currentState 0 differs from serverState 100, so
            // updateStatus reposts the icon and both levels restart as alive.
            this.currentState = 0;
            this.serverState = 100;
            this.reportedState = 100;
            this.updateStatus();
        }
        this.paused = flag.outside;
    }

    public AlivenessMonitor() {
        // lastPingTime is stamped before the thread starts, so the first ticks measure age from
        // construction. Without it they would measure from 0 and jump straight to 300.
        this.pingThread = new Thread(this.pingTask);
        EventBusHelper.registerIfAbsent(this);
        this.lastPingTime = System.currentTimeMillis();
        this.pingThread.start();
    }

    public final void checkAliveness(final String resultCode) {
        // A failed login, pause or send-position gate returns without touching the levels or
        // posting a status.
        if (!this.loggedIn) {
            return;
        }
        if (this.paused) {
            return;
        }
        if (MainApplication.paused) {
            return;
        }
        // With position sending off, only the first call posts the not-connected icon.
        // offlineNotified is cleared once sending is back on.
        if (!PreferenceSettings.instance.isSendPositionEnabled()) {
            if (!this.offlineNotified) {
                this.offlineNotified = true;
                final EventCounters counters = new EventCounters();
                counters.state = 100;
                counters.smallIconRes = R.drawable.not_connected_24;
                counters.largeIconRes = R.mipmap.ic_launcher;
                counters.colorRes = R.color.connected;
                EventBusHelper.post(counters);
            }
            return;
        }
        this.offlineNotified = false;
        final long now = System.currentTimeMillis();
        // "*" is the periodic tick from pingTask
        if (resultCode.startsWith("*")) {
            // A tick only ever raises serverState. For example, with the last code 75 s ago it
            // becomes 200, at 130 s it becomes 300, and below 60 s it stays as it was.
            if (now - this.lastPingTime >= 120000L) {
                this.serverState = 300;
            }
            else if (System.currentTimeMillis() - this.lastPingTime >= 60000L) {
                this.serverState = 200;
            }
        }
        else {
            // A real result code is the only way serverState returns to 100.
            this.lastPingTime = now;
            this.serverState = 100;
        }
        this.updateStatus();
    }

    public final void updateStatus() {
        if (MainApplication.paused) {
            return;
        }
        // The icon is reposted only when the level has changed since the last post.
        if (this.currentState != this.serverState) {
            this.currentState = this.serverState;
            final EventCounters counters = new EventCounters();
            counters.largeIconRes = 0;
            counters.state = this.currentState;
            final int currentState = this.currentState;
            if (currentState == 100) {
                counters.smallIconRes = R.drawable.connected_24;
                counters.largeIconRes = R.mipmap.ic_launcher;
                counters.colorRes = R.color.connected;
            }
            else if (currentState == 200) {
                counters.smallIconRes = R.drawable.not_connected_24;
                counters.largeIconRes = R.mipmap.ic_launcher;
                counters.colorRes = R.color.not_connected;
            }
            else if (currentState == 300) {
                counters.smallIconRes = R.drawable.not_connected_24;
                counters.largeIconRes = R.mipmap.ic_launcher;
                counters.colorRes = R.color.not_logged_in;
            }
            // Only levels 100, 200 and 300 set largeIconRes, so any other level posts no icon.
            if (counters.largeIconRes > 0) {
                EventBusHelper.post(counters);
            }
        }
        // The message follows the worse of the two sources, e.g. serverState 100 with
        // reportedState 300 gives level 300.
        final int max = Math.max(this.serverState, this.reportedState);
        final StatusInfo status = new StatusInfo();
        status.level = max;
        int messageRes;
        // At level 100 no diagnosis runs. Otherwise each branch picks one reason and sets
        // GeoUtil.alivenessReason to match its message.
        if (max == 100) {
            messageRes = R.string.disconnected_action;
        }
        else {
            final Context context = MainApplication.instance;
            boolean connected;
            try {
                final ConnectivityManager connectivityManager = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
                // A missing NetworkInfo counts as that network not connected, and any exception as
                // not connected.
                final NetworkInfo wifi = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
                final NetworkInfo mobile = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
                final boolean wifiConnected = wifi != null && wifi.getState() == NetworkInfo.State.CONNECTED;
                final boolean mobileConnected = mobile != null && mobile.getState() == NetworkInfo.State.CONNECTED;
                connected = wifiConnected || mobileConnected;
            }
            catch (Exception ex) {
                MiscUtils.logException(ex);
                connected = false;
            }
            // Reason 1 covers the case where neither the Wi-Fi nor the mobile network is
            // connected.
            if (!connected) {
                GeoUtil.alivenessReason = 1;
                messageRes = R.string.aliveness_reason_mobile_data;
            }
            else {
                if (PreferenceSettings.instance.isSendPositionEnabled()) {
                    if (!PermissionUtils.hasLocationPermissions()) {
                        // Each early return posts its own status and skips the shared post at the
                        // end.
                        this.gpsRequested = true;
                        GeoUtil.alivenessReason = 2;
                        status.messageRes = R.string.aliveness_reason_no_permission;
                        status.text = this.lastErrorMessage;
                        EventBusHelper.post(status);
                        return;
                    }
                    // Runs once after permission appears following a no-permission status,
                    // switching monitoring off and on again.
                    if (this.gpsRequested) {
                        this.gpsRequested = false;
                        MainApplication.instance.setMonitoringEnabled(false);
                        MainApplication.instance.setMonitoringEnabled(true);
                    }
                    if (!PermissionUtils.isGpsEnabled()) {
                        GeoUtil.alivenessReason = 3;
                        status.messageRes = R.string.aliveness_reason_gps_off;
                        status.text = this.lastErrorMessage;
                        EventBusHelper.post(status);
                        return;
                    }
                    final LocationTracker monitor = MainApplication.instance.locationTracker;
                    // Location requests are started if the tracker is idle, before the satellite
                    // check runs.
                    if (!monitor.requesting) {
                        monitor.setActive(true);
                    }
                    // Satellite coverage is blamed only when serverState is not 100 and fewer than
                    // 3 satellites are counted.
                    if (this.serverState != 100 && PermissionUtils.countGpsSatellites(MainApplication.instance) < 3) {
                        GeoUtil.alivenessReason = 5;
                        status.messageRes = R.string.aliveness_reason_satellite_coverage;
                        status.text = this.lastErrorMessage;
                        EventBusHelper.post(status);
                        return;
                    }
                }
                // Once connectivity and location checks pass, the reason depends only on login
                // state.
                if (!this.loggedIn) {
                    GeoUtil.alivenessReason = 4;
                    messageRes = R.string.aliveness_reason_login_error;
                }
                else {
                    GeoUtil.alivenessReason = 0;
                    messageRes = R.string.aliveness_reason_server_no_error;
                }
            }
        }
        status.messageRes = messageRes;
        status.text = this.lastErrorMessage;
        EventBusHelper.post(status);
    }
}
