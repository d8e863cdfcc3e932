package app.api;

import app.core.MainApplication;

import java.util.Vector;

public final class CommandQueue {
    // A Vector, because the channels add to it on their own threads while the worker removes.
    public Vector queue;
    // every two seconds resets the oldest queued controller, until the app exits
    public Runnable worker = new Runnable() {
        @Override
        public final void run() {
            while (!MainApplication.exiting) {
                try {
                    // The sleep comes first, so even the first reset waits two seconds. An
                    // interrupt only cuts one wait short.
                    Thread.sleep(2000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                try {
                    // At most one controller is reset per pass, so five queued entries take about
                    // ten seconds.
                    if (!queue.isEmpty()) {
                        BaseWsController controller = (BaseWsController) queue.remove(0);
                        controller.resetChannel();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    };

    public CommandQueue() {
        queue = new Vector();
        // Each instance starts its own worker thread.
        new Thread(worker).start();
    }
}
