package app.holder;

/**
 * Whether the vehicle is outside its boundary; it starts false until assigned.
 */
public final class ReadyFlag {
    public boolean outside;
}
