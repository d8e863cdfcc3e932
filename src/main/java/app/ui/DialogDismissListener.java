/*
 * On click, drops the main activity's live-log view reference and, if a live-log dialog is open,
 * cancels it and clears that field; with no dialog only the view is cleared.
 */
package app.ui;

import android.app.Dialog;
import android.view.View;

import com.renteno.rtdispatch.MainActivity;

public final class DialogDismissListener implements View.OnClickListener {
    public final MainActivity activity;

    public DialogDismissListener(MainActivity mainActivity) {
        this.activity = mainActivity;
    }

    @Override
    public final void onClick(View view) {
        this.activity.liveLogView = null;
        Dialog dialog = this.activity.liveLogDialog;
        if (dialog != null) {
            dialog.cancel();
            this.activity.liveLogDialog = null;
        }
    }
}
