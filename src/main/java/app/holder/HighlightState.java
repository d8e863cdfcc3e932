package app.holder;

public final class HighlightState {
    public int visibility;
    public boolean enabled;

    /**
     * Pairs the redispatch button's visibility with whether it is enabled.
     */
    public HighlightState(int visibility, boolean enabled) {
        this.visibility = visibility;
        this.enabled = enabled;
    }
}
