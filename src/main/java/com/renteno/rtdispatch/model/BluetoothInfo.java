/*
 * Holds one Bluetooth device sighting as plain fields, but identity comes only from the device
 * address. equals, hashCode and toString all read deviceAddress alone, so name, class, rssi, uuid
 * and scan record are payload that rides along.
 */
package com.renteno.rtdispatch.model;

/**
 * BluetoothInfo.java - Model of the bluetooth information
 *
 */
public class BluetoothInfo {
    
    private String deviceAddress;
    private String deviceName;
    private int deviceClass;
    private int rssi;
    private String uuid;
    private String scanRecordInfo;

    /**
     * Two objects with the same address are equal even when name, rssi or uuid differ. A HashSet
     * or List.contains therefore treats a fresh scan of a known device as a duplicate. Subclass
     * instances also pass the instanceof test.
     */
    @Override
    public boolean equals(Object obj) {
            if(obj instanceof BluetoothInfo){
                    return deviceAddress.equals(((BluetoothInfo) obj).deviceAddress);
            } else {
                    return false;
            }
    }
    
    public String getDeviceAddress() {
        return deviceAddress;
    }

    public int getDeviceClass() {
        return deviceClass;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public int getRssi() {
        return rssi;
    }

    public String getScanRecordInfo() {
        return scanRecordInfo;
    }

    public String getUuid() {
        return uuid;
    }

    /**
     * Stays consistent with equals because it hashes the same single field.
     */
    @Override
    public int hashCode() {
            return deviceAddress.hashCode();
    }

    public void setDeviceAddress(String deviceAddress) {
        this.deviceAddress = deviceAddress;
    }

    public void setDeviceClass(int deviceClass) {
        this.deviceClass = deviceClass;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public void setRssi(int rssi) {
        this.rssi = rssi;
    }

    public void setScanRecordInfo(String scanRecordInfo) {
        this.scanRecordInfo = scanRecordInfo;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    /**
     * Prints only the address, so a printed list shows addresses without signal strength or name.
     */
    @Override
    public String toString() {
            return deviceAddress;
    }
    
}
