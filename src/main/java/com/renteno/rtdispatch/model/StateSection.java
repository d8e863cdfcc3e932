/*
 * Mirrors one section of a vehicle state reply as string fields plus a numeric dispatch code and a
 * boolean flag. Callers fill it through setters and read it back through getters. The only
 * conversion is the int-to-DispatchStatus mapping, and toString renders a multi-line text dump.
 * Timestamps such as summoning_expire_utc stay raw strings, so any parsing or time comparison is
 * the caller's job.
 */
package com.renteno.rtdispatch.model;

import app.state.DispatchStatus;

/**
 * State of one section of a vehicle's status reply. Most fields are raw strings. Only
 * dispatch_status_num is turned into a DispatchStatus value, and availability_request_allowed defaults to
 * false.
 */
public class StateSection {
    private String section_name;
    private String agent_message;
    /**
     * Free text here; nothing restricts which values vehicle_status or aliveness_status may hold.
     */
    private String vehicle_status;
    private String aliveness_status;
    private String current_zone;
    private String order_in_zone;
    private String order_next_estimation;
    /**
     * Text form of the dispatch status, kept apart from dispatch_status_num; nothing here checks
     * that the two agree.
     */
    private String dispatch_status;
    /**
     * Numeric dispatch code. An int defaults to 0, so a section where it was never set reads back
     * as DispatchStatus.OutOfDispatch, not DispatchStatus.None.
     */
    private int dispatch_status_num;
    private boolean availability_request_allowed;
    private String summoning_zone;
    private String summoning_zone_code;
    private String summoning_command_id;
    private String trip_end_allowed_since_utc;
    private String availability_status;
    private String summoning_expire_utc;
    private String redispatch_allowed_since_utc;
    private String show_text_dispatch;

    public String getAgent_message() {
        return agent_message;
    }

    public String getAliveness_status() {
        return aliveness_status;
    }

    /**
     * Uses the get prefix on a boolean; JavaBeans accepts get as well as is for booleans, so the
     * property still reads as availability_request_allowed.
     */
    public boolean getAvailability_request_allowed() {
        return availability_request_allowed;
    }

    public String getAvailability_status() {
        return availability_status;
    }

    public String getCurrent_zone() {
        return current_zone;
    }

    public String getDispatch_status() {
        return dispatch_status;
    }

    /**
     * Codes 0 to 5 map in order to OutOfDispatch, Waiting, Summoned, InTransit, InTrip and
     * W4Passenger. Any other value, e.g. -1 or 6, gives DispatchStatus.None. The setter takes the raw int,
     * so this result cannot be passed back to it.
     */
    public DispatchStatus getDispatch_status_num() {
        // Adding a DispatchStatus value needs a new case here; otherwise its code falls to default
        // and reads back as None.
        switch (dispatch_status_num) {
            case 0:
                return DispatchStatus.OutOfDispatch;
            case 1:
                return DispatchStatus.Waiting;
            case 2:
                return DispatchStatus.Summoned;
            case 3:
                return DispatchStatus.InTransit;
            case 4:
                return DispatchStatus.InTrip;
            case 5:
                return DispatchStatus.W4Passenger;
            default:
                return DispatchStatus.None;
        }
    }

    public String getOrder_in_zone() {
        return order_in_zone;
    }

    public String getOrder_next_estimation() {
        return order_next_estimation;
    }

    public String getRedispatch_allowed_since_utc() {
        return redispatch_allowed_since_utc;
    }

    public String getSection_name() {
        return section_name;
    }

    public String getShow_text_dispatch() {
        return show_text_dispatch;
    }

    public String getSummoning_command_id() {
        return summoning_command_id;
    }

    public String getSummoning_expire_utc() {
        return summoning_expire_utc;
    }

    public String getSummoning_zone() {
        return summoning_zone;
    }

    public String getSummoning_zone_code() {
        return summoning_zone_code;
    }

    public String getTrip_end_allowed_since_utc() {
        return trip_end_allowed_since_utc;
    }

    public String getVehicle_status() {
        return vehicle_status;
    }

    public void setAgent_message(String agent_message) {
        this.agent_message = agent_message;
    }

    public void setAliveness_status(String aliveness_status) {
        this.aliveness_status = aliveness_status;
    }

    public void setAvailability_request_allowed(boolean availability_request_allowed) {
        this.availability_request_allowed = availability_request_allowed;
    }

    public void setAvailability_status(String availability_status) {
        this.availability_status = availability_status;
    }

    public void setCurrent_zone(String current_zone) {
        this.current_zone = current_zone;
    }

    public void setDispatch_status(String dispatch_status) {
        this.dispatch_status = dispatch_status;
    }

    /**
     * Takes any int with no range check; an out-of-range code is kept as is and only becomes
     * DispatchStatus.None when read through the getter.
     */
    public void setDispatch_status_num(int dispatch_status_num) {
        this.dispatch_status_num = dispatch_status_num;
    }

    public void setOrder_in_zone(String order_in_zone) {
        this.order_in_zone = order_in_zone;
    }

    public void setOrder_next_estimation(String order_next_estimation) {
        this.order_next_estimation = order_next_estimation;
    }

    public void setRedispatch_allowed_since_utc(String redispatch_allowed_since_utc) {
        this.redispatch_allowed_since_utc = redispatch_allowed_since_utc;
    }

    public void setSection_name(String section_name) {
        this.section_name = section_name;
    }

    public void setShow_text_dispatch(String show_text_dispatch) {
        this.show_text_dispatch = show_text_dispatch;
    }

    public void setSummoning_command_id(String summoning_command_id) {
        this.summoning_command_id = summoning_command_id;
    }

    public void setSummoning_expire_utc(String summoning_expire_utc) {
        this.summoning_expire_utc = summoning_expire_utc;
    }

    public void setSummoning_zone(String summoning_zone) {
        this.summoning_zone = summoning_zone;
    }

    public void setSummoning_zone_code(String summoning_zone_code) {
        this.summoning_zone_code = summoning_zone_code;
    }

    public void setTrip_end_allowed_since_utc(String trip_end_allowed_since_utc) {
        this.trip_end_allowed_since_utc = trip_end_allowed_since_utc;
    }

    public void setVehicle_status(String vehicle_status) {
        this.vehicle_status = vehicle_status;
    }

    /**
     * Lists fourteen fields as one "name: value" per line joined by \n. section_name,
     * agent_message, summoning_command_id and show_text_dispatch are left out of the dump, and a
     * null string prints as "null".
     */
    @Override
    public String toString() {
        // dispatch_status_num is printed as its raw int, e.g. 3, not as InTransit, which
        // getDispatch_status_num returns for the same value; + "" turns that int and the boolean
        // into strings for %s.
        return String.format("vehicle_status: %s\naliveness_status: %s\ncurrent_zone: %s\norder_in_zone: %s\norder_next_estimation: %s\ndispatch_status: %s\ndispatch_status_num: %s\navailability_request_allowed: %s\nsummoning_zone: %s\nsummoning_zone_code: %s\navailability_status: %s\nsummoning_expire_utc: %s\ntrip_end_allowed_since_utc: %s\nredispatch_allowed_since_utc: %s",
                vehicle_status,
                aliveness_status,
                current_zone,
                order_in_zone,
                order_next_estimation,
                dispatch_status,
                dispatch_status_num + "",
                availability_request_allowed + "",
                summoning_zone,
                summoning_zone_code,
                availability_status,
                summoning_expire_utc,
                trip_end_allowed_since_utc,
                redispatch_allowed_since_utc);
    }
}
