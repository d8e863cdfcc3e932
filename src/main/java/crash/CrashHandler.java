/*
 * Logs the uncaught exception with the thread's name at error level under the CrashHandler tag,
 * then passes the same thread and throwable to the saved handler.
 */
package crash;

import android.util.Log;

/**
 * Installed as the default handler for uncaught exceptions. It records the crash, then hands it
 * to the handler that was in place when it was built (the platform's, which ends the process), if
 * there was one.
 */
public final class CrashHandler implements Thread.UncaughtExceptionHandler {
    public final Thread.UncaughtExceptionHandler previousHandler;

    /**
     * AlivenessMonitor and WhatsupService install their own; each takes over the platform's
     * handler rather than the CrashHandler before it, so a crash is recorded once.
     */
    public CrashHandler() {
        Thread.UncaughtExceptionHandler current = Thread.getDefaultUncaughtExceptionHandler();
        // Unwrapping an installed CrashHandler keeps the chain one level deep: building two in a
        // row still leaves previousHandler pointing past both.
        previousHandler = current instanceof CrashHandler ? ((CrashHandler) current).previousHandler : current;
    }

    @Override
    public void uncaughtException(Thread thread, Throwable throwable) {
        Log.e("CrashHandler", "Uncaught exception in " + thread.getName(), throwable);
        if (previousHandler != null) {
            previousHandler.uncaughtException(thread, throwable);
        }
    }
}
