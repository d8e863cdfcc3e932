package app.events;

public final class FlagResult {
    /**
     * Stays null until a subscriber assigns it; the token request is sent only when it is true.
     */
    public Boolean result;
}
