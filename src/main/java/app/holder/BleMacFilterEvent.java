/*
 * An empty event type: an instance carries no data, only its type.
 */
package app.holder;

public final class BleMacFilterEvent {
}
