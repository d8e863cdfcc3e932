/*
 * Application subclass that wires the app together at startup and exposes itself through the
 * static instance. onCreate registers on the bus, builds the config, posts the stored session,
 * installs the crash handler and then creates the launch, UI and location handlers. createConfig,
 * createServiceEngine and createPreferences are overridable factories. restartToMain and onAppExit
 * both start MainEmptyActivity in a fresh task and differ in the exitApp extra.
 */
package app.core;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;

import crash.CrashHandler;
import org.greenrobot.eventbus.Subscribe;
import app.events.AppExitEvent;
import app.events.EventBusHelper;
import app.zones.ZoneRegistry;
import settings.TypedSettings;
import settings.SettingsProvider;
import app.tracking.LocationLogger;
import app.update.MiscUtils;

import com.galravan.lib.mobile.agiledroid.MainEmptyActivity;

public class MainApplication extends android.app.Application {
    public AppConfig config;
    public LocationTracker locationTracker;
    public ZoneRegistry zoneRegistry;

    public static MainApplication instance;

    public MainApplication() {
        // initializes the LocationLogger class
        LocationLogger logger = LocationLogger.instance;
        // Set in the constructor so instance exists before onCreate, though config stays null
        // until onCreate builds it.
        instance = this;
    }

    public AppConfig createConfig() {
        return new AppConfig();
    }

    public OverlayListener createServiceEngine(Service service) {
        return null;
    }

    public SettingsProvider createPreferences() {
        return new TypedSettings(this);
    }


    /**
     * Application initialization
     */

    @Override
    public void onCreate() {
        super.onCreate();
        try {

            EventBusHelper.registerIfAbsent(this);
            // Must come before the handlers below, since LaunchHandler and LoginStateNotifier read
            // instance.config.
            config = createConfig();
            // Posted sticky before LaunchHandler exists, so that handler's sticky onSignIn still
            // receives the stored session when it registers.
            EventBusHelper.postSticky(createPreferences().getStoredSession());

            // custom crash handler
            Thread.setDefaultUncaughtExceptionHandler(new CrashHandler());

            new LaunchHandler(this);

            // app ui handlers
            new LoginStateNotifier();
            new ActivityColorHandler();

            // location handlers
            locationTracker = new LocationTracker(this);
            zoneRegistry = new ZoneRegistry();
        } catch (Exception ex) {
            // Startup failures are printed and swallowed, leaving every field after the failing
            // step null.
            ex.printStackTrace();
        }
    }

    /**
     * Adds or removes location updates as needed.
     */

    public final void setMonitoringEnabled(boolean enable) {
        if (enable) {
            // locationTracker is only set at the end of onCreate; calling this earlier throws
            // NullPointerException.
            locationTracker.startLocationUpdates();
        } else {
            locationTracker.stopLocationUpdates();
        }
    }

    /** Set while an activity of the app is resumed, and from the start of a restart to the main screen. */
    public static boolean inForeground;
    public static boolean paused;
    public static boolean exiting;
    public static boolean authPending;

    public final void restartToMain() {
        if (inForeground || paused) {
            return;
        }
        // Set before the call check, so a restart skipped during a call still leaves the flag set.
        inForeground = true;
        try {
            TelephonyManager telephony = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
            // Any state but idle skips the restart.
            if (null != telephony && TelephonyManager.CALL_STATE_IDLE != telephony.getCallState()) {
                return;
            }
        } catch (Exception ex) {
            MiscUtils.logException(ex);
        }

        final Intent intent = new Intent(getApplicationContext(), MainEmptyActivity.class);
        intent.putExtra("user", "user");
        // These flags start MainEmptyActivity in a fresh task that replaces the current one.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("exitApp", false);
        startActivity(intent);
    }

    @Subscribe(priority = 10)
    public void onAppExit(AppExitEvent event) {
        // Removes the crash handler first so failures during exit are not routed to it. At
        // priority 10 this runs after the other AppExitEvent subscribers listed in
        // SubscriberIndex.
        Thread.setDefaultUncaughtExceptionHandler(null);
        Context context = getApplicationContext();
        final Intent intent = new Intent(context, MainEmptyActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("exitApp", true);
        startActivity(intent);
    }
}
