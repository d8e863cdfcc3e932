/*
 * Holds the result of a last-position lookup for a vehicle: a result string, vehicle, zone and
 * gate-zone codes, several timestamps kept as unparsed strings, and a nested VpsPosition. Every
 * member is a plain getter or setter, so any date parsing or check of result falls to the caller.
 */
package com.renteno.rtdispatch.model;

public class GetLastPositionResult {    
    /**
     * This is the only field in lower case; the others start with a capital letter. Each setter's
     * parameter reuses that exact spelling, so the assignment needs its this. prefix to reach the
     * field.
     */
    private String result;
    private String InsertDate;
    private String VehicleCode;
    private String ZoneCode;
    private String GateZoneCode;
    /**
     * The spelling GateExiredUtc is shared by the field, getter and setter, so a rename must
     * change all three together.
     */
    private String GateExiredUtc;
    private String IssuedUtc;
    private String CreatedDate;
    private String UpdatedDate;
    /**
     * Held by reference; the getter hands back the same VpsPosition object, so changes made
     * through it show up here.
     */
    private VpsPosition Position;

    public String getCreatedDate() {
        return CreatedDate;
    }

    public String getGateExiredUtc() {
        return GateExiredUtc;
    }

    public String getGateZoneCode() {
        return GateZoneCode;
    }

    public String getInsertDate() {
        return InsertDate;
    }

    public String getIssuedUtc() {
        return IssuedUtc;
    }

    public VpsPosition getPosition() {
        return Position;
    }

    public String getResult() {
        return result;
    }

    public String getUpdatedDate() {
        return UpdatedDate;
    }

    public String getVehicleCode() {
        return VehicleCode;
    }

    public String getZoneCode() {
        return ZoneCode;
    }

    public void setCreatedDate(String CreatedDate) {
        this.CreatedDate = CreatedDate;
    }

    public void setGateExiredUtc(String GateExiredUtc) {
        this.GateExiredUtc = GateExiredUtc;
    }

    public void setGateZoneCode(String GateZoneCode) {
        this.GateZoneCode = GateZoneCode;
    }

    public void setInsertDate(String InsertDate) {
        this.InsertDate = InsertDate;
    }

    public void setIssuedUtc(String IssuedUtc) {
        this.IssuedUtc = IssuedUtc;
    }

    public void setPosition(VpsPosition Position) {
        this.Position = Position;
    }

    public void setResult(String result) {
        this.result = result;
    }

    public void setUpdatedDate(String UpdatedDate) {
        this.UpdatedDate = UpdatedDate;
    }

    public void setVehicleCode(String VehicleCode) {
        this.VehicleCode = VehicleCode;
    }

    public void setZoneCode(String ZoneCode) {
        this.ZoneCode = ZoneCode;
    }
}
