package app.ui2;

import android.os.AsyncTask;

import app.api.CheckRequestTask;
import app.api.SsmChannel;

/**
 * Sends one check for whatever requestId holds when it runs, which may by then be null or newer.
 */
public final class GatePollRunnable implements Runnable {
    public final OpenGateController outer;

    public GatePollRunnable(OpenGateController outer) {
        this.outer = outer;
    }

    @Override
    public final void run() {
        String requestId = this.outer.requestId;
        SsmChannel channel = SsmChannel.INSTANCE;
        AsyncTask.execute(new CheckRequestTask(channel, requestId));
    }
}
