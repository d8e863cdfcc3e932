/*
 * Holds one vehicle record, an int Id and five text fields, set either all at once through the
 * six-argument constructor or one by one on an empty object, and printed as labelled lines by
 * toString.
 */
package com.renteno.rtdispatch.db;

/**
 * The vehicle as the server sends it (api/avi/getvehicleinfo), stored in VEHICLE_INFO. Field
 * names are the JSON keys.
 */
public class VehicleInfo {

    /**
     * A primitive int, so an unset Id is 0 rather than null.
     */
    private int Id;
    private String VehicleType;
    private String Category;
    private String ParticipatingType;
    private String Code;
    private String DeviceIMEI;

    /**
     * Lets the object be created before its fields are filled through the setters.
     */
    public VehicleInfo() {
    }

    public VehicleInfo(int Id, String VehicleType, String Category, String ParticipatingType, String Code, String DeviceIMEI) {
        this.Id = Id;
        this.VehicleType = VehicleType;
        this.Category = Category;
        this.ParticipatingType = ParticipatingType;
        this.Code = Code;
        this.DeviceIMEI = DeviceIMEI;
    }

    public int getId() {
        return Id;
    }

    public void setId(int Id) {
        this.Id = Id;
    }

    public String getVehicleType() {
        return VehicleType;
    }

    public void setVehicleType(String VehicleType) {
        this.VehicleType = VehicleType;
    }

    public String getCategory() {
        return Category;
    }

    public void setCategory(String Category) {
        this.Category = Category;
    }

    public String getParticipatingType() {
        return ParticipatingType;
    }

    public void setParticipatingType(String ParticipatingType) {
        this.ParticipatingType = ParticipatingType;
    }

    public String getCode() {
        return Code;
    }

    public void setCode(String Code) {
        this.Code = Code;
    }

    public String getDeviceIMEI() {
        return DeviceIMEI;
    }

    public void setDeviceIMEI(String DeviceIMEI) {
        this.DeviceIMEI = DeviceIMEI;
    }

    @Override
    public String toString() {
        // Each field goes on its own line as label, colon, value; Id is joined with an empty
        // string to make it text, and a null field prints as null. Example: Id 12 and Code null
        // give the lines "Id: 12" and "Code: null".
        return String.format("Id: %s\nVehicleType: %s\nCategory: %s\nParticipatingType: %s\nCode: %s\nDeviceIMEI: %s",
                Id + "",
                VehicleType,
                Category,
                ParticipatingType,
                Code,
                DeviceIMEI);
    }
}
