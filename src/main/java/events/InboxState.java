package events;

/**
 * Posted after a message's read state changed, so the inbox badge is counted again.
 */
public final class InboxState {
}
