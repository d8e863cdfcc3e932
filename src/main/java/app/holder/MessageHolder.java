/*
 * Holds a message in a field typed Object but set from a String.
 */
package app.holder;

public final class MessageHolder {
    public Object message;

    public MessageHolder(String message) {
        this.message = message;
    }
}
