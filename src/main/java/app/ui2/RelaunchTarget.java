/*
 * Stores the MainController reference, fixed at construction, for later use.
 */
package app.ui2;

/**
 * Holds the controller whose activity relaunches the companion app.
 */
public final class RelaunchTarget {
    public final MainController main;

    public RelaunchTarget(MainController main) {
        this.main = main;
    }
}
