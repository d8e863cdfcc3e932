package app.core;

/**
 * Terminates the process unless the application
 * is flagged as paused.
 */

final public class ForceExitTask implements Runnable {
    @Override
    public void run() {
        if (!MainApplication.paused) {
            // The paused flag is read when the task runs, not when it is scheduled.
            System.exit(0);
        }
    }
}
