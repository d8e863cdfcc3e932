/*
 * A mutable pair of a count that starts at zero and a label that starts empty.
 */
package app.holder;

public final class CountLabel {
    public int count;
    public String label = "";
}
