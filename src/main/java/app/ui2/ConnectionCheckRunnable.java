/*
 * Posted by DashboardBroadcaster seven seconds after each dashboard data request and reposted by
 * the next request, so it only runs once requests stop arriving.
 */
package app.ui2;

import app.core.MainApplication;
import app.events.EventBusHelper;
import app.holder.SelectedFlag;
import com.renteno.rtdispatch.core.App;

/**
 * Shows the overlay again and refreshes the main views, unless an activity of the app is resumed.
 */
public final class ConnectionCheckRunnable implements Runnable {
    public ConnectionCheckRunnable() {
    }

    @Override
    public final void run() {
        if (!MainApplication.inForeground) {
            EventBusHelper.post( new SelectedFlag(true));
            ((App)MainApplication.instance).mainController.refreshViews();
        }
    }
}
