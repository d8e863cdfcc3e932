/*
 * Lists the two identity scope options, Session and None.
 */
package app.identityscope;

public enum IdentityScopeType {
    Session,
    None
}
