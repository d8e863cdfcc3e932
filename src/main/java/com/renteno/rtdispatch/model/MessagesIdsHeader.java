/*
 * Header of a message-id reply with three strings, result, version and vehicle code, each set and
 * read through plain accessors.
 */
package com.renteno.rtdispatch.model;

public class MessagesIdsHeader {
    private String result;
    /**
     * Kept as text, so versions compare as strings rather than numbers.
     */
    private String version;
    private String vehicle_code;

    public String getResult() {
        return result;
    }

    public String getVehicle_code() {
        return vehicle_code;
    }

    public String getVersion() {
        return version;
    }

    public void setResult(String result) {
        this.result = result;
    }

    public void setVehicle_code(String vehicle_code) {
        this.vehicle_code = vehicle_code;
    }

    public void setVersion(String version) {
        this.version = version;
    }
}
