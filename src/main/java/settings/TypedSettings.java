/*
 * Wraps the inherited preferences with one-line getters and setters, each put applying a
 * single-key edit, and adds the sign-in handler that writes the four session keys getDeviceInfo
 * reads.
 */
package settings;

import app.core.MainApplication;
import app.events.DeviceInfo;

import org.greenrobot.eventbus.Subscribe;

/**
 * Typed reads and writes of the shared preferences. A value missing from the preferences gives
 * the default passed in (null for strings).
 */
public class TypedSettings extends SettingsProvider {

    public TypedSettings(MainApplication app) {
        super(app);
    }

    public String getString(String key) {
        return preferences.getString(key, null);
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        return preferences.getBoolean(key, defaultValue);
    }

    /**
     * Takes the default before the key, the reverse of getBoolean and getLong; swapped arguments
     * don't compile since the types differ.
     */
    public int getInt(int defaultValue, String key) {
        return preferences.getInt(key, defaultValue);
    }

    public long getLong(String key, long defaultValue) {
        return preferences.getLong(key, defaultValue);
    }

    public void put(String key, String value) {
        // apply returns before the disk write, but a read right after already sees the new value
        // because the in-memory map is updated first.
        preferences.edit().putString(key, value).apply();
    }

    public void putInt(int value, String key) {
        preferences.edit().putInt(key, value).apply();
    }

    public void putBoolean(String key, boolean value) {
        preferences.edit().putBoolean(key, value).apply();
    }

    /**
     * The server's location_detection_enabled flag, stored by VehicleConfigTask.
     */
    public boolean isLocationTrackingEnabled() {
        // Defaults to true, so tracking stays on until the flag has been stored as false.
        return getBoolean("location_detection_enabled", true);
    }

    /**
     * Stores the session: user name, password hash, access token and serial.
     */
    @Subscribe(priority = 50)
    public void onSignIn(DeviceInfo event) {
        // Priority 50 runs this ahead of lower-priority DeviceInfo subscribers; a null field
        // passed to putString removes its key, so getDeviceInfo reads it back as null.
        preferences.edit()
                .putString("name", event.userName)
                .putString("version", event.passwordHash)
                .putString("model", event.accessToken)
                .putString("serial", event.serial)
                .apply();
    }
}
