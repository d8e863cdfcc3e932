/*
 * Login request holding a username, a password hash, a client string, a change_driver flag and an
 * array of TokenExIdentifier values, all set and read through plain accessors.
 */
package com.renteno.rtdispatch.model;

public class TokenExRequest {
    private String username;
    private String password_hash;
    private String client;
    /**
     * Stays false until setChange_driver is called; its getter takes the boolean is form,
     * isChange_driver.
     */
    private boolean change_driver;
    /**
     * Stored and returned as the same array object, so edits the caller makes after setIdentifiers
     * show through.
     */
    private TokenExIdentifier []identifiers;

    public String getClient() {
        return client;
    }

    public TokenExIdentifier[] getIdentifiers() {
        return identifiers;
    }

    public String getPassword_hash() {
        return password_hash;
    }

    public String getUsername() {
        return username;
    }

    public boolean isChange_driver() {
        return change_driver;
    }

    public void setChange_driver(boolean change_driver) {
        this.change_driver = change_driver;
    }

    public void setClient(String client) {
        this.client = client;
    }

    public void setIdentifiers(TokenExIdentifier[] identifiers) {
        this.identifiers = identifiers;
    }

    public void setPassword_hash(String password_hash) {
        this.password_hash = password_hash;
    }

    public void setUsername(String username) {
        this.username = username;
    }
}
