/*
 * Holds the three text fields of a password-change answer, each null until set; nothing here
 * checks or combines them.
 */
package com.renteno.rtdispatch.model;

/**
 * Answer to a password change; result is "0: Success" on success, otherwise error or message
 * tells why.
 */
public class ChangePasswordResult {
    private String result;
    private String error;
    private String message;

    public String getError() {
        return error;
    }

    public String getMessage() {
        return message;
    }

    public String getResult() {
        return result;
    }

    public void setError(String error) {
        this.error = error;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setResult(String result) {
        this.result = result;
    }
}
