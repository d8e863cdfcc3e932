/*
 * Holds one configuration result for location reporting: a result string, a message string and
 * eight int settings. The ints cover position check and send intervals in seconds, location
 * service bounds in milliseconds, a minimum movement in meters and two int flags. Values are set
 * through the constructor and can be changed through setters, with no validation in either.
 */
package com.renteno.rtdispatch.model;

public class VehicleConfigResult {
    /**
     * Only stored and returned; nothing in this class interprets it.
     */
    private String result;
    private int position_check_interval_sec;
    private int position_send_interval_inpark_sec;
    /**
     * Enabled flags are kept as ints, not booleans, and no meaning is given to particular values
     * here.
     */
    private int gps_broadcast_enabled;
    private int location_detection_enabled;
    private String message;
    /**
     * Milliseconds, unlike the interval fields, which are in seconds: a 5-second interval
     * corresponds to 5000 here.
     */
    private int location_service_lower_bound_msec;
    private int location_service_upper_bound_msec;
    /**
     * Distance in meters.
     */
    private int location_service_min_movement_meter;
    private int position_send_interval_onmove_sec;

    /**
     * All ten arguments are positional and eight are ints, so a swapped pair still compiles. The
     * order is result, check interval, in-park send interval, GPS broadcast flag, location
     * detection flag, message, lower bound, upper bound, minimum movement, on-move send interval.
     */
    public VehicleConfigResult(String result, int position_check_interval_sec, int position_send_interval_inpark_sec, int gps_broadcast_enabled, int location_detection_enabled, String message, int lower_bound, int upper_bound, int min_movement, int position_send_interval_onmove_sec){
        this.result = result;
        this.position_check_interval_sec = position_check_interval_sec;
        this.position_send_interval_inpark_sec = position_send_interval_inpark_sec;
        // The short parameter names lower_bound, upper_bound and min_movement fill the
        // location_service_* fields.
        this.location_service_lower_bound_msec = lower_bound;
        this.location_service_upper_bound_msec = upper_bound;
        this.location_service_min_movement_meter = min_movement;
        this.position_send_interval_onmove_sec = position_send_interval_onmove_sec;
        this.gps_broadcast_enabled = gps_broadcast_enabled;
        this.location_detection_enabled = location_detection_enabled;
        this.message = message;
    }

    public int getGps_broadcast_enabled() {
        return gps_broadcast_enabled;
    }

    public int getLocation_detection_enabled() {
        return location_detection_enabled;
    }

    public int getLocation_service_lower_bound_msec() {
        return location_service_lower_bound_msec;
    }

    public int getLocation_service_min_movement_meter() {
        return location_service_min_movement_meter;
    }

    public int getLocation_service_upper_bound_msec() {
        return location_service_upper_bound_msec;
    }

    public String getMessage() {
        return message;
    }

    public int getPosition_check_interval_sec() {
        return position_check_interval_sec;
    }

    public int getPosition_send_interval_inpark_sec() {
        return position_send_interval_inpark_sec;
    }

    public int getPosition_send_interval_onmove_sec() {
        return position_send_interval_onmove_sec;
    }

    public String getResult() {
        return result;
    }

    /**
     * Setters store any int as given, including zero or negative values.
     */
    public void setGps_broadcast_enabled(int gps_broadcast_enabled) {
        this.gps_broadcast_enabled = gps_broadcast_enabled;
    }

    public void setLocation_detection_enabled(int location_detection_enabled) {
        this.location_detection_enabled = location_detection_enabled;
    }

    public void setLocation_service_lower_bound_msec(int location_service_lower_bound_msec) {
        this.location_service_lower_bound_msec = location_service_lower_bound_msec;
    }

    public void setLocation_service_min_movement_meter(int location_service_min_movement_meter) {
        this.location_service_min_movement_meter = location_service_min_movement_meter;
    }

    public void setLocation_service_upper_bound_msec(int location_service_upper_bound_msec) {
        this.location_service_upper_bound_msec = location_service_upper_bound_msec;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setPosition_check_interval_sec(int position_check_interval_sec) {
        this.position_check_interval_sec = position_check_interval_sec;
    }

    public void setPosition_send_interval_inpark_sec(int position_send_interval_inpark_sec) {
        this.position_send_interval_inpark_sec = position_send_interval_inpark_sec;
    }

    public void setPosition_send_interval_onmove_sec(int position_send_interval_onmove_sec) {
        this.position_send_interval_onmove_sec = position_send_interval_onmove_sec;
    }

    public void setResult(String result) {
        this.result = result;
    }
}
