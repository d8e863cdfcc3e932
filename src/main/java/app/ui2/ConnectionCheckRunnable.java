package app.ui2;

import app.core.MainApplication;
import app.events.EventBusHelper;
import app.holder.SelectedFlag;
import com.renteno.rtdispatch.core.App;

public final class ConnectionCheckRunnable implements Runnable {
    public ConnectionCheckRunnable() {
    }

    @Override
    public final void run() {
        if (!MainApplication.restartPending) {
            EventBusHelper.post( new SelectedFlag(true));
            ((App)MainApplication.instance).mainController.refreshViews();
        }
    }
}
