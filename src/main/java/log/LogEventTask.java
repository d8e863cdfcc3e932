/*
 * Carries a kind code, the log screen and one log entry; when run on that screen's thread it
 * appends the entry's text, and any kind other than 1 does nothing.
 */
package log;

import com.renteno.rtdispatch.LocationLogActivity;

import app.holder.LogFileError;

/**
 * Shared runnable for the log screen, run on its UI thread: kind 1 shows one log entry.
 */
public final class LogEventTask implements Runnable {
    public final int kind;
    public final LocationLogActivity activity;
    public final LogFileError event;

    public LogEventTask(int kind, LocationLogActivity activity, LogFileError event) {
        this.kind = kind;
        this.activity = activity;
        this.event = event;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 1:
                // A new entry starts after a blank line, as in the log file.
                if (this.event.blankLineBefore) {
                    // The empty append gives the blank line, keeping two entries visibly apart.
                    this.activity.appendLog("");
                }
                this.activity.appendLog(String.valueOf(this.event.message));
                return;
            default:
                return;
        }
    }
}
