package app.holder;

public final class LabelState {
    public CharSequence label;
    public boolean visible;

    /**
     * Pairs a label with whether it is shown, both set at construction.
     */
    public LabelState(CharSequence label, boolean visible) {
        this.label = label;
        this.visible = visible;
    }
}
