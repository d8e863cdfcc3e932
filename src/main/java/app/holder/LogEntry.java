/*
 * Builds a timestamped log line from a format and arguments, printed as "timestamp: message".
 */
package app.holder;

import android.util.Log;

import app.update.MiscUtils;

import java.util.Date;

public class LogEntry {
    public String timestamp;
    public String message;

    public LogEntry(String format, Object... args) {
        try {
            this.timestamp = MiscUtils.formatTime(new Date());
            this.message = String.format(format, args);
        } catch (Exception e) {
            this.message = e.getClass().getName();
            Log.e("", e.toString());
        }
    }

    public final String toString() {
        return this.timestamp + ": " + this.message;
    }
}
