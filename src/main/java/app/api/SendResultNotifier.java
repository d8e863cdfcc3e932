/*
 * Reports how sending a mail ended. A non-null error goes to the owner's handleError; otherwise a
 * long toast is shown on the main controller's activity.
 */
package app.api;

import android.widget.Toast;

import app.ui2.EmailCallback;
import app.ui2.MainController;

public final class SendResultNotifier implements Runnable {
    public final MailConfig.MailListener listener;
    public final Exception error;

    public SendResultNotifier(MailConfig.MailListener listener, Exception error) {
        this.listener = listener;
        this.error = error;
    }

    @Override public final void run() {
        // The listener must really be an EmailCallback, or this cast throws ClassCastException.
        EmailCallback callback = (EmailCallback) listener;
        if (error != null) {
            callback.owner.handleError(error);
        } else {
            Toast.makeText(((MainController) callback.owner.controller).views.activity, "SE. sent.", Toast.LENGTH_LONG).show();
        }
    }
}
