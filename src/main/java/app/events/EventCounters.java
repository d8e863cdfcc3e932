package app.events;

/**
 * The app's state and the resource ids that show it: status colour, notification small icon and
 * large icon.
 */
public final class EventCounters {
    public int smallIconRes;
    public int state;
    public int colorRes;
    public int largeIconRes;
}
