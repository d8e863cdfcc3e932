package app.holder;

public final class LabelState {
    public CharSequence label;
    public boolean expanded;

    /**
     * Pairs a label with its expanded state, both set at construction.
     */
    public LabelState(CharSequence label, boolean expanded) {
        this.label = label;
        this.expanded = expanded;
    }
}
