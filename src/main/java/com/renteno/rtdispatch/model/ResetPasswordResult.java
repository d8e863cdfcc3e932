/*
 * Holds the single result text of a password-reset answer, null until set.
 */
package com.renteno.rtdispatch.model;

/**
 * Answer to a password reset; result is "0: Success" when the mail was sent.
 */
public class ResetPasswordResult {
    private String result;

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }
}
