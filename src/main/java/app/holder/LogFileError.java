package app.holder;

import app.events.EventBusHelper;

/**
 * One log line for the log screen; createError makes one for a failed log-file write.
 */
public final class LogFileError {
    public Object message;
    public boolean blankLineBefore;

    /**
     * Prefixes the message, posts the error only if something subscribes to LogFileError, and
     * returns it either way.
     */
    public static LogFileError createError(String msg, boolean blankLineBefore) {
        String errorMsg = "Log file error: " + msg;
        LogFileError err = new LogFileError(errorMsg, blankLineBefore);
        if (EventBusHelper.hasSubscribers(LogFileError.class)) {
            EventBusHelper.post(err);
        }
        return err;
    }

    public LogFileError(Object message, boolean blankLineBefore) {
        this.message = message;
        this.blankLineBefore = blankLineBefore;
    }
}
