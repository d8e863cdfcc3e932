/*
 * Carries one flag that tells subscribers whether access is currently granted.
 */
package app.events;

/**
 * Posted sticky by LaunchHandler on every launch; granted is true while a signed-in session
 * holds a token.
 */
public final class AclChangeEvent {
    public boolean granted;
}
