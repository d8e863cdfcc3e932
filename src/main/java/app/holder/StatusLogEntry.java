/*
 * Pairs a StatusLogActivity entry, null until set, with text that starts empty.
 */
package app.holder;

import com.renteno.rtdispatch.StatusLogActivity;

public final class StatusLogEntry {
    public StatusLogActivity.StatusEntry source;
    public String text = "";
}
