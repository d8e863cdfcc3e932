/*
 * Decides where the app goes on launch and reports the sign-in state. onSignIn caches the sticky
 * DeviceInfo session and onSignOut clears it. onLaunch treats a session with a non-blank access
 * token as signed in and starts the main or login activity to match, unless the message is "sys"
 * or the device is not interactive. It then makes sure ForegroundService is running and posts a
 * sticky AclChangeEvent whose granted flag LoginStateNotifier and LocationTracker receive.
 */
package app.core;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.PowerManager;

import androidx.core.content.ContextCompat;

import org.greenrobot.eventbus.Subscribe;
import app.events.AclChangeEvent;
import app.events.DeviceInfo;
import app.events.EventBusHelper;
import app.events.LogEvent;
import app.events.UserScope;
import app.update.MiscUtils;

import com.galravan.lib.mobile.agiledroid.ForegroundService;

/**
 * Manages app state.
 */
public final class LaunchHandler {

    /**
     * Fallback used whenever a LogEvent carries no context; MainApplication passes itself here.
     */
    public Context context;

    public LaunchHandler(Context context) {
        this.context = context;
        EventBusHelper.registerIfAbsent(this);
    }

    @Subscribe(priority = 10, sticky = true)
    public void onSignIn(DeviceInfo event) {
        session = event;
    }

    @Subscribe(priority = 10, sticky = false)
    public void onSignOut(UserScope event) {
        // Clearing the session first makes the following onLaunch see a signed-out state. The
        // sign-out scope becomes the message, so a scope of "sys" skips the activity start but
        // still checks the service and posts granted false.
        session = null;
        LogEvent state = new LogEvent();
        state.message = event.scope;
        onLaunch(state);
    }

    public DeviceInfo session;

    @Subscribe(priority = 0, sticky = true)
    public void onLaunch(final LogEvent event) {
        // A blank access token counts as signed out; a token of "  " gives false.
        boolean activated = null != session && session.accessToken != null && session.accessToken.trim().length() > 0;

        final Context context = event.context != null ? event.context : this.context;

        // The message must be non-null. "sys" skips only the activity start, not the service check
        // or the ACL post.
        if (!event.message.equals("sys")) {
            try {
                Intent launchIntent = null;
                if (activated) {
                    launchIntent = new Intent(context, MainApplication.instance.config.mainActivityClass);
                } else {
                    launchIntent = new Intent(context, MainApplication.instance.config.loginActivityClass);
                }
                launchIntent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                boolean interactive = true;
                try {
                    PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
                    // If the PowerManager lookup fails, interactive stays true and the launch is
                    // still tried.
                    interactive = pm.isInteractive();
                }
                catch (Exception ex) {
                    MiscUtils.logException(ex);
                }
                if (interactive) {
                    try {
                        context.startActivity(launchIntent);
                    }
                    catch (Exception ex) {
                        // Retries as a new, cleared task, which starting from a non-activity
                        // context requires.
                        launchIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        context.startActivity(launchIntent);
                    }
                    try {
                        // Only a context whose exact class is the login activity is finished, so
                        // it does not stay beneath the screen just opened; a failed cast or finish
                        // is ignored.
                        if (context.getClass() == MainApplication.instance.config.loginActivityClass) {
                            ((Activity) context).finish();
                        }
                    }
                    catch (Exception ex) {
                    }
                }
            } catch (Exception ex) {
                MiscUtils.logException(ex);
            }
        }

        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        boolean serviceRunning = false;
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            String serviceClass = ForegroundService.class.getName();
            if (serviceClass.equals(service.service.getClassName())) {
                serviceRunning = true;
                break;
            }
        }
        if (!serviceRunning) {
            try {
                Intent serviceIntent = new Intent(context, ForegroundService.class);
                // From Android O on, a background start must go through startForegroundService.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    ContextCompat.startForegroundService(context, serviceIntent);
                }
                else context.startService(serviceIntent);
            } catch (Exception ex) {
                MiscUtils.logException(ex);
            }
        }

        // Posted sticky so subscribers registered later still receive the latest result.
        AclChangeEvent state = new AclChangeEvent();
        state.granted = activated;
        EventBusHelper.postSticky(state);
    }
}
