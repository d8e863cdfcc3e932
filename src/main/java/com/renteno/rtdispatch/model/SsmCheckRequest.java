/*
 * Carries only the requestid taken from an earlier SsmOpenResponse; it stays null until set.
 */
package com.renteno.rtdispatch.model;

/**
 * Asks the gate server for the state of an earlier open request.
 */
public class SsmCheckRequest {
    private String requestid;

    public String getRequestid() {
        return requestid;
    }

    public void setRequestid(String requestid) {
        this.requestid = requestid;
    }
}
