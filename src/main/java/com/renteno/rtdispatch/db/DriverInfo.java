/*
 * A plain entity with two nullable strings. DriverInfoDao fills it through the two-argument
 * constructor or the setters, and toString prints both values on separate lines.
 */
package com.renteno.rtdispatch.db;

/**
 * The driver as the server sends it (api/avi/getdriverinfo), stored in DRIVER_INFO. Field names
 * are the JSON keys.
 */
public class DriverInfo {

    private String ADCN;
    private String FirstName;

    /**
     * Leaves both fields null, for code that fills the entity through the setters.
     */
    public DriverInfo() {
    }

    public DriverInfo(String ADCN, String FirstName) {
        this.ADCN = ADCN;
        this.FirstName = FirstName;
    }

    public String getADCN() {
        return ADCN;
    }

    public void setADCN(String ADCN) {
        this.ADCN = ADCN;
    }

    public String getFirstName() {
        return FirstName;
    }

    public void setFirstName(String FirstName) {
        this.FirstName = FirstName;
    }

    @Override
    public String toString() {
        return String.format("ADCN: %s\nFirstName: %s", ADCN, FirstName);
    }
}
