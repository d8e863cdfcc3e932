/*
 * Wraps a single token string, null until set, behind a getter and setter named after the
 * access_token field.
 */
package com.renteno.rtdispatch.model;

/**
 * Asks the server to expire the given access token.
 */
public class ExpireTokenRequest {
    private String access_token;

    public String getAccess_token() {
        return access_token;
    }

    public void setAccess_token(String access_token) {
        this.access_token = access_token;
    }
}
