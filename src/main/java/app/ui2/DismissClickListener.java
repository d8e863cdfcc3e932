/*
 * Acts as a dialog button listener tied to one ZoneDetector. On click it clears the detector's
 * statusView, which makes onLocation return early, and then dismisses the dialog.
 */
package app.ui2;

import android.content.DialogInterface;

/**
 * Closes the zone-detection status dialog and stops the detector writing into its TextView.
 */
public final class DismissClickListener implements DialogInterface.OnClickListener {
    public final ZoneDetector detector;

    public DismissClickListener(ZoneDetector detector) {
        this.detector = detector;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        this.detector.statusView = null;
        dialog.dismiss();
    }
}
