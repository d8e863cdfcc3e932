package app.holder;

public final class MessageHolder {
    public Object message;

    /**
     * Accepts only a String, although the field itself is typed Object.
     */
    public MessageHolder(String str) {
        this.message = str;
    }
}
