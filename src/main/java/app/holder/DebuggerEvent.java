package app.holder;

/**
 * Tells the panels that the debug or location-display settings changed.
 */
public final class DebuggerEvent {
}
