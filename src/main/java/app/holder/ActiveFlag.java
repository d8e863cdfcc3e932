package app.holder;

public final class ActiveFlag {
    public boolean broadcastEnabled;

    /**
     * Whether the dashboard data is broadcast to other apps, set at construction.
     */
    public ActiveFlag(boolean broadcastEnabled) {
        this.broadcastEnabled = broadcastEnabled;
    }
}
