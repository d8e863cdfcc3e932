package app.holder;

public final class SelectedFlag {
    public boolean selected;

    /**
     * Single boolean wrapper for selection, fixed by the constructor argument.
     */
    public SelectedFlag(boolean z) {
        this.selected = z;
    }
}
