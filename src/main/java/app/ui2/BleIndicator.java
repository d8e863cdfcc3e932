/*
 * The constructor accepts the controller but neither stores nor uses it.
 */
package app.ui2;

/**
 * Built by MainController as its bleIndicator; nothing in the app reads it.
 */
public final class BleIndicator {
    public BleIndicator(MainController controller) {
    }
}
