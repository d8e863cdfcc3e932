/*
 * Holds no state; its constructor does nothing.
 */
package app.ui2;

/**
 * Built by MainController as its screenCaptureManager; nothing in the app reads it.
 */
public final class ScreenCaptureManager {
    public ScreenCaptureManager() {
    }
}
