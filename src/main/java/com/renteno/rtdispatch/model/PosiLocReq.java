/*
 * Request carrying a VpsPosition along with an issue time and a zone code, both as unparsed
 * strings; each field is set and read through plain accessors.
 */
package com.renteno.rtdispatch.model;

public class PosiLocReq {
    private VpsPosition position;
    private String issued;
    private String zonecode;

    public String getIssued() {
        return issued;
    }

    public VpsPosition getPosition() {
        return position;
    }

    public String getZonecode() {
        return zonecode;
    }

    public void setIssued(String issued) {
        this.issued = issued;
    }

    public void setPosition(VpsPosition position) {
        this.position = position;
    }

    public void setZonecode(String zonecode) {
        this.zonecode = zonecode;
    }
}
