/*
 * Static helpers for runtime permissions, location checks and small UI tasks, using the
 * application instance or a passed activity. requestPermissions builds an ordered, de-duplicated
 * list (boot, then location, then background location on Android 10 and later, then the caller's
 * extras), keeps only the ungranted ones, and splits them into rationale dialogs and one batch
 * request. Each rationale dialog's OK button runs a MessageAppender that requests its single
 * permission with the same code 100. The other methods check GPS state and location permission,
 * count satellites, detect ellipsized text, run code on the UI thread and force an English locale.
 */
package app.core;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.location.GpsSatellite;
import android.location.GpsStatus;
import android.location.LocationManager;
import android.os.Build;
import android.provider.Settings;
import android.text.Layout;
import android.text.TextUtils;
import android.util.Log;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.renteno.rtdispatch.R;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Locale;

import app.update.MiscUtils;

public final class PermissionUtils {

    public final static String[] locationPermissions = new String[]{
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_FINE_LOCATION
    };

    public final static String[] bootPermissions = new String[]{
            Manifest.permission.RECEIVE_BOOT_COMPLETED
    };

    public static boolean isGpsEnabled() {
        try {
            LocationManager locationManager = (LocationManager)
                    MainApplication.instance.getSystemService(Context.LOCATION_SERVICE);
            boolean enabled = false;
            if (locationManager != null) {
                enabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
            }
            // GPS counts as on only if the GPS provider is enabled and the system location mode is
            // not off; any exception gives false.
            if (enabled) {
                int state = Settings.Secure.getInt(
                        MainApplication.instance.getContentResolver(),
                        Settings.Secure.LOCATION_MODE,
                        Settings.Secure.LOCATION_MODE_OFF);
                enabled = state != Settings.Secure.LOCATION_MODE_OFF;
            }
            return enabled;
        } catch (Exception ex) {
            MiscUtils.logException(ex);
        }
        return false;
    }

    public static void requestPermissions(Activity activity, String... permissions) {
        // get the list of permission requests for the user
        ArrayList<String> requests = new ArrayList<String>();
        // request permissions for the boot dependency
        for (String permission : bootPermissions) {
            requests.add(permission);
        }
        // request permissions for location retrieval
        for (String permission : locationPermissions) {
            if (!requests.contains(permission)) {
                requests.add(permission);
            }
        }
        // request permission for tracking location
        // while the application is in the background
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            if (!requests.contains(Manifest.permission.ACCESS_BACKGROUND_LOCATION)) {
                requests.add(Manifest.permission.ACCESS_BACKGROUND_LOCATION);
            }
        }
        if (permissions != null) {
            for (String permission : permissions) {
                if (!requests.contains(permission)) {
                    requests.add(permission);
                }
            }
        }

        // The names are copied out so the same list can be cleared and refilled with only the
        // permissions to request now.
        String[] permissionArray = requests.toArray(new String[0]);

        // MessageAppender instances receive this same list and add to it when their dialog's OK is
        // pressed, after the batch below was already sent.
        requests.clear();

        try {
            for (String permission : permissionArray) {
                if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                    // Example: with boot granted, coarse needing a rationale and fine not, a
                    // dialog is shown for coarse and only fine goes into the batch request.
                    if (activity.shouldShowRequestPermissionRationale(permission)) {
                        showRationale(activity,
                                new MessageAppender(activity, requests, permission),
                                permission.replace("android.permission.", ""));
                    } else {
                        requests.add(permission);
                    }
                }
            }

            // No request is sent when every permission is granted or waits on its rationale
            // dialog.
            if (requests.size() > 0) {
                ActivityCompat.requestPermissions(
                        activity,
                        requests.toArray(new String[0]), 100);
            }
        } catch (Exception ex) {
            MiscUtils.logException(ex);
        }
    }

    public static final void showRationale(Activity context, MessageAppender action, Object... arguments) {
        androidx.appcompat.app.AlertDialog.Builder builder =
                new androidx.appcompat.app.AlertDialog.Builder(context);

        builder.setTitle(R.string.title_permission);

        // The arguments fill the placeholders of the text_permission string.
        String message = context.getResources().getString(R.string.text_permission, arguments);

        builder.setMessage(message);

        // OK hands off to the appender; Cancel just closes the dialog, so that permission is not
        // requested.
        builder.setPositiveButton(android.R.string.ok, new PositiveClickListener(action));
        builder.setNegativeButton(android.R.string.cancel, new CancelClickListener());

        androidx.appcompat.app.AlertDialog alertDialog = builder.create();

        alertDialog.show();
    }

    public static void showAlert(
            Context context,
            int titleResource,
            int messageResource,
            Runnable action) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);

        // The no_title resource acts as a marker for a dialog without a title.
        if (titleResource != R.string.no_title) {
            builder.setTitle(titleResource);
        }

        builder.setMessage(messageResource);

        // A null action makes OK cancel the dialog instead.
        builder.setPositiveButton(android.R.string.ok, new ActionClickListener(action));

        AlertDialog alertDialog = builder.create();

        alertDialog.show();
    }

    public static boolean hasLocationPermissions() {
        // True only when both coarse and fine location are granted; the first missing one returns
        // false.
        for (String permission : locationPermissions) {
            if (ContextCompat.checkSelfPermission(MainApplication.instance, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    public static int countGpsSatellites(MainApplication context) {
        int count = 0;
        try {
            LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
            // The satellites are counted by walking the iterator, as an Iterable exposes no size;
            // any failure is logged and counts as zero.
            GpsStatus gpsStatus = lm.getGpsStatus(null);
            Iterable<GpsSatellite> satellites = gpsStatus.getSatellites();
            if (satellites != null) {
                Iterator<GpsSatellite> iterator = satellites.iterator();
                while (iterator.hasNext()) {
                    count++;
                    iterator.next();
                }
            }
        } catch (Exception ex) {
            MiscUtils.logException(ex);
            return 0;
        }
        return count;
    }

    public static final boolean isEllipsized(TextView textView) {
        boolean ellipsized = false;
        Layout layout = textView.getLayout();
        // Only the last line is checked; when the view has no layout yet, the result is false.
        if (layout != null) {
            int lines = layout.getLineCount();
            if (lines > 0) {
                ellipsized = layout.getEllipsisCount(lines - 1) > 0;
            }
        }
        return ellipsized;
    }

    public static void runOnUiThreadSafely(Activity context, Runnable action) {
        context.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Exceptions from the action are logged and not rethrown, so they do not propagate
                // out of the UI thread's message loop.
                try {
                    action.run();
                } catch (Exception ex) {
                    Log.d("Logger.UiException", ex.toString());
                    ex.printStackTrace();
                }
            }
        });
    }

    public static void setEnglishLocale() {
        String lang = "en";
        Locale locale;
        if (TextUtils.isEmpty(lang)) {
            locale = Locale.getDefault();
        } else {
            locale = new Locale(lang);
            Locale.setDefault(locale);
        }
        // Sets both the process default locale and the application resources' configuration, with
        // layout direction following the locale.
        Resources resources = MainApplication.instance.getResources();
        Configuration config = new Configuration(resources.getConfiguration());
        config.setLocale(locale);
        config.setLayoutDirection(config.locale);
        resources.updateConfiguration(config, resources.getDisplayMetrics());
    }
}
