/*
 * Carries one visibility boolean, set by the constructor but publicly mutable.
 */
package app.holder;

public final class VisibleFlag {
    public boolean visible;

    public VisibleFlag(boolean visible) {
        this.visible = visible;
    }
}
