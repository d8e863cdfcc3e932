/*
 * Header of a vehicle state reply: result, version, status version and vehicle code, all as
 * strings read and written through plain accessors.
 */
package com.renteno.rtdispatch.model;

public class StateHeader {
    private String result;
    private String version;
    private String status_version;
    private String vehicle_code;

    public String getResult() {
        return result;
    }

    /**
     * The accessor pair is spelled Status_Version with a capital V while the field is
     * status_version, so JavaBeans introspection reports the property as status_Version.
     */
    public String getStatus_Version() {
        return status_version;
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

    public void setStatus_Version(String status_Version) {
        this.status_version = status_Version;
    }

    public void setVehicle_code(String vehicle_code) {
        this.vehicle_code = vehicle_code;
    }

    public void setVersion(String version) {
        this.version = version;
    }
}
