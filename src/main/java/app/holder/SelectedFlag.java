package app.holder;

public final class SelectedFlag {
    public boolean showOverlay;

    /**
     * Whether the floating overlay should be shown, fixed by the constructor argument.
     */
    public SelectedFlag(boolean showOverlay) {
        this.showOverlay = showOverlay;
    }
}
