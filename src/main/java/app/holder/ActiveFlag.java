package app.holder;

public final class ActiveFlag {
    public boolean active;

    /**
     * Single boolean wrapper for an active state, set at construction.
     */
    public ActiveFlag(boolean z) {
        this.active = z;
    }
}
