/*
 * Positive dialog button handler that runs the permission-request action given at construction,
 * whichever button index is reported.
 */
package app.core;

import android.content.DialogInterface;

public final class PositiveClickListener implements DialogInterface.OnClickListener {
    public final Runnable action;

    public PositiveClickListener(MessageAppender action) {
        this.action = action;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        action.run();
    }
}
