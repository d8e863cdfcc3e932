/*
 * Carries the three strings of a password-change call, an access token plus the old and new
 * password hashes, each set and read through plain accessors.
 */
package com.renteno.rtdispatch.model;

public class ChangePasswordRequest {
    private String access_token;
    /**
     * No hashing happens here; whatever string is passed to a setter is stored as is.
     */
    private String old_password_hash;
    private String new_password_hash;

    public String getAccess_token() {
        return access_token;
    }

    public String getNew_password_hash() {
        return new_password_hash;
    }

    public String getOld_password_hash() {
        return old_password_hash;
    }

    public void setAccess_token(String access_token) {
        this.access_token = access_token;
    }

    public void setNew_password_hash(String new_password_hash) {
        this.new_password_hash = new_password_hash;
    }

    public void setOld_password_hash(String old_password_hash) {
        this.old_password_hash = old_password_hash;
    }
}
