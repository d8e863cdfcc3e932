/*
 * Subclasses the core configuration and sets all of its fields in the constructor. These are the
 * main and login screen classes, vibration and mock locations turned off, the location timing and
 * priority values, and the icon, launcher and color resources for the logged-in and logged-out
 * states.
 */
package app.support;

import com.renteno.rtdispatch.LoginActivity;
import com.renteno.rtdispatch.MainActivity;
import com.renteno.rtdispatch.R;

/**
 * Contains Application specific configurations.
 */
public final class AppConfig extends app.core.AppConfig {
    public AppConfig() {
        mainActivityClass = MainActivity.class;
        loginActivityClass = LoginActivity.class;
        vibrateEnabled = false;
        enabled = true;
        minDisplacementMeters = 0;
        maxIntervalMs = 2000;
        minIntervalMs = 1000;
        locationPriority = 0;
        stopDelayMs = 100;
        allowMockLocations = false;

        loggedInIconRes = R.drawable.connected_24;
        loggedInLauncherRes = R.mipmap.ic_launcher;
        loggedInColorRes = R.color.connected;

        loggedOutIconRes = R.drawable.not_logged_in_24;
        loggedOutLauncherRes = R.mipmap.ic_launcher;
        loggedOutColorRes = R.color.not_logged_in;
    }
}
