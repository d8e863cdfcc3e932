package app.holder;

public final class EnabledFlag {
    public boolean available;

    /**
     * The vehicle availability asked for from the dashboard; the field is public, so holders may
     * change it.
     */
    public EnabledFlag(boolean available) {
        this.available = available;
    }
}
