/*
 * Empty type: the constructor takes a MainController and keeps none of it.
 */
package app.ui2;

/**
 * Built and dropped by MainController; nothing in the app reads it.
 */
public final class pics_prepare_draw {
    public pics_prepare_draw(MainController controller) {
    }
}
