/*
 * Token reply with an access token, issue and expiry times kept as unparsed strings, a result
 * string and a message. The no-argument constructor leaves every field null until the setters fill
 * it.
 */
package com.renteno.rtdispatch.model;

public class TokenRes {
    private String access_token;
    private String IssuedUtc;
    /**
     * Expiry is a string, so checking whether the token has lapsed means parsing it in the caller.
     * The field and its setter parameter share the capitalized spelling, so the this. prefix is
     * what makes the assignment reach the field.
     */
    private String ExpiresUtc;
    private String result;
    private String message;

    public TokenRes() {
    }

    public String getAccess_token() {
        return access_token;
    }

    public String getExpiresUtc() {
        return ExpiresUtc;
    }

    public String getIssuedUtc() {
        return IssuedUtc;
    }

    public String getMessage() {
        return message;
    }

    public String getResult() {
        return result;
    }

    public void setAccess_token(String access_token) {
        this.access_token = access_token;
    }

    public void setExpiresUtc(String ExpiresUtc) {
        this.ExpiresUtc = ExpiresUtc;
    }

    public void setIssuedUtc(String IssuedUtc) {
        this.IssuedUtc = IssuedUtc;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setResult(String result) {
        this.result = result;
    }



}
