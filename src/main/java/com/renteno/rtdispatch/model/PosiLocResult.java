/*
 * Holds three text fields of a position-report answer, result, resultCode and message; all are
 * null until set and none is interpreted here.
 */
package com.renteno.rtdispatch.model;

/**
 * Answer to a position report; result is "Success" when it was accepted.
 */
public class PosiLocResult {
    private String result;
    private String resultCode;
    private String message;

    public String getMessage() {
        return message;
    }

    public String getResult() {
        return result;
    }

    public String getResultCode() {
        return resultCode;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setResult(String result) {
        this.result = result;
    }

    public void setResultCode(String resultCode) {
        this.resultCode = resultCode;
    }
}
