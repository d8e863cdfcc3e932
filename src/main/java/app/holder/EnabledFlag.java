package app.holder;

public final class EnabledFlag {
    public boolean enabled;

    /**
     * Single boolean wrapper; the field is public, so holders may change it.
     */
    public EnabledFlag(boolean z) {
        this.enabled = z;
    }
}
