/*
 * Carries a detail text and the gate controller; run shows the text in a plain OK dialog on the
 * controller's main activity, so it must run on the UI thread.
 */
package app.ui2;

import app.dialogs.GateDialog;

/**
 * Shows the result of a gate check request. Callers post it to the UI thread.
 */
public final class OpenGateDialogTask implements Runnable {
    public final OpenGateController openGate;
    public final String detail;

    public OpenGateDialogTask(OpenGateController openGate, String detail) {
        this.openGate = openGate;
        this.detail = detail;
    }

    @Override
    public final void run() {
        GateDialog.show(this.openGate.owner.views.activity, this.detail);
    }
}
