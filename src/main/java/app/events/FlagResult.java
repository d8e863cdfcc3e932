package app.events;

public final class FlagResult {
    /**
     * Stays null until a subscriber assigns it; fetchFlag treats null as no answer.
     */
    public Boolean result;
}
