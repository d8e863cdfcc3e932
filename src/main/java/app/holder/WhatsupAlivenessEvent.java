package app.holder;

/**
 * Posted on each pass of the whatsup polling loop.
 */
public final class WhatsupAlivenessEvent {
}
