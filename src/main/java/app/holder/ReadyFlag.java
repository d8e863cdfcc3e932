package app.holder;

/**
 * Readiness flag with no constructor; it starts false until assigned.
 */
public final class ReadyFlag {
    public boolean ready;
}
