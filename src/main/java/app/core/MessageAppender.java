package app.core;

import android.app.Activity;

import androidx.core.app.ActivityCompat;

import java.util.ArrayList;
import java.util.List;

/**
 * Adds the message each time it runs, so running it twice adds a duplicate.
 */
public final class MessageAppender implements Runnable {
    public final Activity activity;
    public final List list;
    public final String message;

    public MessageAppender(Activity activity, ArrayList list, String message) {
        this.activity = activity;
        this.list = list;
        this.message = message;
    }

    @Override
    public void run() {
        list.add(message);
        // The list was already sent when the rationale showed, so this permission is asked for
        // on its own, with the same request code.
        ActivityCompat.requestPermissions(activity, new String[]{message}, 100);
    }
}
