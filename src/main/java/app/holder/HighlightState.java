package app.holder;

public final class HighlightState {
    public int position;
    public boolean highlighted;

    /**
     * Pairs a position with whether that position is highlighted.
     */
    public HighlightState(int position, boolean highlighted) {
        this.position = position;
        this.highlighted = highlighted;
    }
}
