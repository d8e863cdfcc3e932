/*
 * Holds plain mutable defaults that MainApplication.createConfig returns: numeric location and
 * timing settings, feature switches, and, for each sign-in state, the icon, launcher and color
 * resources, plus the activity classes LaunchHandler starts.
 */
package app.core;

import com.renteno.rtdispatch.R;
import com.renteno.rtdispatch.LoginActivity;
import com.renteno.rtdispatch.MainActivity;

/**
 * Stores configuration settings.
 */
public class AppConfig {
    public boolean enabled = true;

    public int maxIntervalMs = 15000;

    public int minIntervalMs = 1000;
    public int minDisplacementMeters = 5;
    public int locationPriority = 100;

    public boolean allowMockLocations = true;
    public int stopDelayMs = 0;
    public boolean vibrateEnabled = true;
    public boolean pipEnabled = true;


    /**
     * Both sign-in states share the same icon and launcher resource; only the color resource
     * differs.
     */
    public int loggedInIconRes = R.drawable.ic_time_to_leave_black_24dp;
    public int loggedInLauncherRes = R.mipmap.ic_launcher_round;
    public int loggedInColorRes = R.color.logged_in;

    public int loggedOutIconRes = R.drawable.ic_time_to_leave_black_24dp;
    public int loggedOutLauncherRes = R.mipmap.ic_launcher_round;
    public int loggedOutColorRes = R.color.not_logged_in;

    public Class<?> mainActivityClass = MainActivity.class;
    public Class<?> loginActivityClass = LoginActivity.class;
}
