package app.holder;

import app.events.EventBusHelper;

public final class LogFileError {
    public Object error;
    public boolean fatal;

    /**
     * Prefixes the message, posts the error only if something subscribes to LogFileError, and
     * returns it either way.
     */
    public static LogFileError createError(String msg, boolean fatal) {
        String errorMsg = "Log file error: " + msg;
        LogFileError err = new LogFileError(errorMsg, fatal);
        if (EventBusHelper.hasSubscribers(LogFileError.class)) {
            EventBusHelper.post(err);
        }
        return err;
    }

    public LogFileError(Object error, boolean fatal) {
        this.error = error;
        this.fatal = fatal;
    }
}
