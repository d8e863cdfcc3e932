/*
 * Carries a scope string, which stays "user" unless a caller reassigns it.
 */
package app.events;

public final class UserScope {
    public String scope = "user";
}
