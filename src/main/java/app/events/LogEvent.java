/*
 * Holds a message and its context; postLogEvent fills both and posts it as the sticky event.
 */
package app.events;

import android.content.Context;

public final class LogEvent {
    public Context context;
    public String message;
}
