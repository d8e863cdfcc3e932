/*
 * Carries one text field, the zone location, which stays null until setLocation is called.
 */
package com.renteno.rtdispatch.model;

/**
 * Asks the gate server to open the gate of the zone named by location.
 */
public class SsmOpenRequest {
    private String location;

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }
}
