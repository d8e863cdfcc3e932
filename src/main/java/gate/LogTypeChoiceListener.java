/*
 * Keeps the dialog's item labels and records each box click in Logger.logEnabled.
 */
package gate;

import android.content.DialogInterface;

import app.support.Logger;

/**
 * Turns one log type on or off as its box in the log filter dialog is ticked. Logger.log drops
 * the messages of a type set to false.
 */
public final class LogTypeChoiceListener implements DialogInterface.OnMultiChoiceClickListener {
    public final String[] items;

    public LogTypeChoiceListener(String[] items) {
        this.items = items;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which, boolean isChecked) {
        // which is the position of the clicked box, so items must list the types in the dialog's
        // order; an index past the array's end throws.
        Logger.logEnabled.put(items[which], isChecked);
    }
}
