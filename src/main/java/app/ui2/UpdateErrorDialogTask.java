/*
 * Shows an automatic-update error dialog with the given title and message on the manager's
 * activity; its action reruns checkForUpdate, the store-page version check, rather than the in-app
 * update flow.
 */
package app.ui2;

import app.dialogs.GateDialog;

public final class UpdateErrorDialogTask implements Runnable {
    public final UpdateManager.UpdateResultListener owner;
    public final String title;
    public final String message;

    @Override
    public final void run() {
        GateDialog.showError(owner.manager.activity, title, message, new Runnable() {
            @Override
            public final void run() {
                owner.manager.checkForUpdate();
            }
        });
    }

    public UpdateErrorDialogTask(UpdateManager.UpdateResultListener owner, String title, String message) {
        this.owner = owner;
        this.title = title;
        this.message = message;
    }
}
