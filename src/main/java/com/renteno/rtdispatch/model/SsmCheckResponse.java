/*
 * Holds a status string and a result message from a check reply, set and read through plain
 * accessors with no parsing.
 */
package com.renteno.rtdispatch.model;

public class SsmCheckResponse {
    private String status;
    private String resultmessage;

    public String getResultmessage() {
        return resultmessage;
    }

    public String getStatus() {
        return status;
    }

    public void setResultmessage(String resultmessage) {
        this.resultmessage = resultmessage;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
