package app.events;

/**
 * Plain mutable tallies with no synchronization; every count starts at zero.
 */
public final class EventCounters {
    public int errorCount;
    public int eventCount;
    public int infoCount;
    public int warningCount;
}
