package app.core;

import android.app.Activity;

import androidx.core.app.ActivityCompat;

import java.util.ArrayList;
import java.util.List;

/**
 * Adds the permission to the requests each time it runs, so running it twice adds a duplicate.
 */
public final class MessageAppender implements Runnable {
    public final Activity activity;
    public final List requests;
    public final String permission;

    public MessageAppender(Activity activity, ArrayList requests, String permission) {
        this.activity = activity;
        this.requests = requests;
        this.permission = permission;
    }

    @Override
    public void run() {
        requests.add(permission);
        // The list was already sent when the rationale showed, so this permission is asked for
        // on its own, with the same request code.
        ActivityCompat.requestPermissions(activity, new String[]{permission}, 100);
    }
}
