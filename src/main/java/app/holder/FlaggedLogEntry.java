/*
 * Adds a boolean flag to a LogEntry built from the format and arguments.
 */
package app.holder;

public final class FlaggedLogEntry extends LogEntry {
    public boolean flagged;

    public FlaggedLogEntry(boolean flagged, String format, Object... args) {
        super(format, args);
        this.flagged = flagged;
    }
}
