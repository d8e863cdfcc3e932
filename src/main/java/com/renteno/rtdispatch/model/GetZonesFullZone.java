/*
 * Describes one zone in full: its code and type, links to gate, exit-gate and margin zones, an
 * ordering string, a point list and a center with radius, an action pair, and location-service
 * bounds. The object is built in one step by the long positional constructor, then read or changed
 * through plain accessors. Nothing here validates or derives any value. The shape name is kept as
 * a raw string, and the two constants give the spellings to compare it with.
 */
package com.renteno.rtdispatch.model;

public class GetZonesFullZone {

    /**
     * Static accessors for the shape constants; both return the same compile-time literals as the
     * public fields, so either way of reading them gives equal strings.
     */
    public static String getShapeCircular() {
        return SHAPE_CIRCULAR;
    }

    public static String getShapePolygon() {
        return SHAPE_POLYGON;
    }

    private String zone_code;
    private String zone_type;
    private String entrance_to;
    private int scan_interval;
    /**
     * A two-level string table whose row and column layout is not interpreted here; the array is
     * stored and returned by reference.
     */
    private String [][]maclocation;
    private String gate_zone;
    private String exit_gate_zone_;
    private String margin_zone;

    /**
     * Kept as a String, so comparing zones by order is textual unless the caller parses it; as
     * text "10" sorts before "9".
     */
    private String order;
    private String zone_shape;
    private double [][]points;

    /**
     * Paired with radius_metters, whose spelling is carried through its getter and setter, so a
     * rename must touch all three.
     */
    private double []center;
    private int radius_metters;

    private String action_type;
    private String action_string;

    /**
     * Plain ints that read 0 when never set; nothing here checks that the lower bound stays below
     * the upper bound.
     */
    private int location_service_lower_bound_msec;
    private int location_service_upper_bound_msec;
    private int location_service_min_movement_meter;

    /**
     * Exact spellings to test zone_shape against with equals; case matters, so "circular" does not
     * match SHAPE_CIRCULAR.
     */
    public static final String SHAPE_CIRCULAR = "Circular";
    public static final String SHAPE_POLYGON = "Polygon";

    /**
     * Parameter order differs from field order: action_type and action_string come after points
     * and before center and radius_metters. Callers passing by position must follow this list, not
     * the field list. Several neighbours share a type, such as the three trailing ints, so a swap
     * still compiles.
     */
    public GetZonesFullZone(
            String zone_code,
            String zone_type,
            String entrance_to,
            int scan_interval,
            String[][] maclocation,
            String gate_zone,
            String exit_gate_zone_,
            String margin_zone,
            String order,
            String zone_shape,
            double[][] points,
            String action_type,
            String action_string,
            double[] center,
            int radius_metters,
            int location_service_lower_bound_msec,
            int location_service_upper_bound_msec,
            int location_service_min_movement_meter
            ) {
        // Every argument, arrays included, is stored as given with no copy or null check.
        this.zone_code = zone_code;
        this.zone_type = zone_type;
        this.entrance_to = entrance_to;
        this.scan_interval = scan_interval;
        this.maclocation = maclocation;
        this.gate_zone = gate_zone;
        this.exit_gate_zone_ = exit_gate_zone_;
        this.margin_zone = margin_zone;
        this.order = order;
        this.zone_shape = zone_shape;
        this.points = points;
        this.center = center;
        this.radius_metters = radius_metters;
        this.action_type = action_type;
        this.action_string = action_string;
        this.location_service_lower_bound_msec = location_service_lower_bound_msec;
        this.location_service_upper_bound_msec = location_service_upper_bound_msec;
        this.location_service_min_movement_meter = location_service_min_movement_meter;
    }

    public String getAction_string() {
        return action_string;
    }

    public String getAction_type() {
        return action_type;
    }

    public double[] getCenter() {
        return center;
    }

    public String getEntrance_to() {
        return entrance_to;
    }

    public String getExit_gate_zone_() {
        return exit_gate_zone_;
    }

    public String getGate_zone() {
        return gate_zone;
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

    public String[][] getMaclocation() {
        return maclocation;
    }

    public String getMargin_zone() {
        return margin_zone;
    }

    public String getOrder() {
        return order;
    }

    public double[][] getPoints() {
        return points;
    }

    public int getRadius_metters() {
        return radius_metters;
    }

    public int getScan_interval() {
        return scan_interval;
    }

    public String getZone_code() {
        return zone_code;
    }

    public String getZone_shape() {
        return zone_shape;
    }

    public String getZone_type() {
        return zone_type;
    }

    public void setAction_string(String action_string) {
        this.action_string = action_string;
    }

    public void setAction_type(String action_type) {
        this.action_type = action_type;
    }

    public void setCenter(double[] center) {
        this.center = center;
    }

    public void setEntrance_to(String entrance_to) {
        this.entrance_to = entrance_to;
    }

    public void setExit_gate_zone_(String exit_gate_zone_) {
        this.exit_gate_zone_ = exit_gate_zone_;
    }

    public void setGate_zone(String gate_zone) {
        this.gate_zone = gate_zone;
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

    public void setMaclocation(String[][] maclocation) {
        this.maclocation = maclocation;
    }

    public void setMargin_zone(String margin_zone) {
        this.margin_zone = margin_zone;
    }

    public void setOrder(String order) {
        this.order = order;
    }

    public void setPoints(double[][] points) {
        this.points = points;
    }

    public void setRadius_metters(int radius_metters) {
        this.radius_metters = radius_metters;
    }

    public void setScan_interval(int scan_interval) {
        this.scan_interval = scan_interval;
    }

    public void setZone_code(String zone_code) {
        this.zone_code = zone_code;
    }

    public void setZone_shape(String zone_shape) {
        this.zone_shape = zone_shape;
    }

    public void setZone_type(String zone_type) {
        this.zone_type = zone_type;
    }
}
