package app.ui2;

/**
 * Built and dropped by MainController; nothing in the app reads it.
 */
public final class PicsPrepareDraw {
    public PicsPrepareDraw(MainController controller) {
    }
}
