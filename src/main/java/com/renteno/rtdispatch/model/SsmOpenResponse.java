/*
 * Holds three text fields of a gate-open answer: result, the requestid a later SsmCheckRequest
 * carries, and message; each is null until set and nothing here checks them.
 */
package com.renteno.rtdispatch.model;

/**
 * Answer to a gate open request; on "success", requestid is polled with SsmCheckRequest.
 */
public class SsmOpenResponse {
    private String result;
    private String requestid;
    private String message;

    public String getMessage() {
        return message;
    }

    public String getRequestid() {
        return requestid;
    }

    public String getResult() {
        return result;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setRequestid(String requestid) {
        this.requestid = requestid;
    }

    public void setResult(String result) {
        this.result = result;
    }
}
