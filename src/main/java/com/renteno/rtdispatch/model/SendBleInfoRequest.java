/*
 * Bundles a zone code and an issue time with a list of BluetoothInfo scans. The list is kept by
 * reference, so items added after setScans still appear. Duplicate addresses in it are not merged
 * here.
 */
package com.renteno.rtdispatch.model;

import java.util.List;

public class SendBleInfoRequest {
    private String zoneCode;
    private String issuedUtc;
    private List<BluetoothInfo> scans;

    public String getIssuedUtc() {
        return issuedUtc;
    }

    public List<BluetoothInfo> getScans() {
        return scans;
    }

    public String getZoneCode() {
        return zoneCode;
    }

    public void setIssuedUtc(String issuedUtc) {
        this.issuedUtc = issuedUtc;
    }

    public void setScans(List<BluetoothInfo> scans) {
        this.scans = scans;
    }

    public void setZoneCode(String zoneCode) {
        this.zoneCode = zoneCode;
    }
}
