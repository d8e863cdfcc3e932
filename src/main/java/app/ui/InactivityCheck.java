/*
 * Runs after a main-activity pause; if no BaseActivity resumed meanwhile, posts SelectedFlag(true)
 * and refreshes the main controller's views.
 */
package app.ui;

import com.renteno.rtdispatch.core.App;

import app.core.MainApplication;
import app.events.EventBusHelper;
import app.holder.SelectedFlag;

public final class InactivityCheck implements Runnable {
    @Override
    public final void run() {
        if (!BaseActivity.resumed) {
            EventBusHelper.post(new SelectedFlag(true));
            ((App) MainApplication.instance).mainController.refreshViews();
        }
    }
}
