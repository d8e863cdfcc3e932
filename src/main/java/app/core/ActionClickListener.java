/*
 * Dialog button handler that runs the supplied action when one was given, or cancels the dialog
 * when the action is null.
 */
package app.core;

import android.content.DialogInterface;

public final class ActionClickListener implements DialogInterface.OnClickListener {
    public final Runnable action;

    public ActionClickListener(Runnable action) {
        this.action = action;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        if (this.action == null) {
            dialogInterface.cancel();
        } else {
            this.action.run();
        }
    }
}
