/*
 * Runnable that OpenGateController schedules after a successful open request. It reads the
 * controller's requestId when it runs, not when it is built, and executes a CheckRequestTask for
 * that id on the SSM channel.
 */
package app.ui2;

import android.os.AsyncTask;

import app.api.CheckRequestTask;
import app.api.SsmChannel;

public final class GatePollRunnable implements Runnable {
    public final OpenGateController controller;

    public GatePollRunnable(OpenGateController controller) {
        this.controller = controller;
    }

    @Override
    public final void run() {
        String requestId = this.controller.requestId;
        SsmChannel channel = SsmChannel.INSTANCE;
        AsyncTask.execute(new CheckRequestTask(channel, requestId));
    }
}
