/*
 * Runnable that shows a GateDialog on the controller's activity with the API call's result
 * message. OpenGateController posts it to the UI thread after a gate/open call returns status -1.
 */
package app.ui2;

import app.holder.ApiCallLog;
import app.dialogs.GateDialog;

public final class GateOpenRunnable implements Runnable {
    public final OpenGateController openGate;
    public final ApiCallLog log;

    public GateOpenRunnable(OpenGateController openGate, ApiCallLog log) {
        this.openGate = openGate;
        this.log = log;
    }

    @Override
    public final void run() {
        GateDialog.show(this.openGate.owner.views.activity, this.log.result.message);
    }
}
