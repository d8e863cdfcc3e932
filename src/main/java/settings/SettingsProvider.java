/*
 * Reads and clears the session fields kept in the app's default SharedPreferences: getDeviceInfo
 * builds a DeviceInfo from four keys, and the bus handlers remove those keys on sign-out and flush
 * pending writes on exit. The constructor registers the object with the event bus, so it must be
 * built before the events it handles are posted.
 */
package settings;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import app.events.AppExitEvent;
import app.events.DeviceInfo;
import app.events.EventBusHelper;
import app.events.UserScope;

import org.greenrobot.eventbus.Subscribe;

/**
 * Keeps the signed-in session in the default shared preferences. Registers itself on the bus, so
 * a sign-in is stored (TypedSettings.onSignIn) and a sign-out clears it.
 */
public class SettingsProvider {
    public final SharedPreferences preferences;

    public SettingsProvider(Context context) {
        preferences = PreferenceManager.getDefaultSharedPreferences(context);
        EventBusHelper.registerIfAbsent(this);
    }

    /**
     * The stored session. MainApplication posts it sticky at start-up, so a session that still
     * holds a token is taken up again without a new sign-in.
     */
    public Object getStoredSession() {
        return getDeviceInfo();
    }

    /**
     * Fields stay null for values never stored.
     */
    public DeviceInfo getDeviceInfo() {
        DeviceInfo deviceInfo = new DeviceInfo();
        deviceInfo.userName = preferences.getString("name", null);
        // Each field sits under the key TypedSettings.onSignIn writes: passwordHash under version
        // and accessToken under model; changing one side alone loses the value.
        deviceInfo.passwordHash = preferences.getString("version", null);
        deviceInfo.accessToken = preferences.getString("model", null);
        deviceInfo.serial = preferences.getString("serial", null);
        return deviceInfo;
    }

    /**
     * The bus calls higher-priority subscribers first, so other UserScope handlers with priority
     * above 20 still see the stored session.
     */
    @Subscribe(priority = 20)
    public void onSignOut(UserScope event) {
        preferences.edit()
                .remove("name")
                .remove("version")
                .remove("model")
                .remove("serial")
                .apply();
    }

    /**
     * commit waits until the writes still pending reach the disk, before the process ends.
     */
    @Subscribe(priority = 30)
    public void onAppExit(AppExitEvent event) {
        preferences.edit().commit();
    }
}
