/*
 * Summarizes one zone as a code, a shape name, and geometry held as ZoneLatLang values: a point
 * array plus a center with a radius. All five values go in through the constructor and come out
 * through plain accessors.
 */
package com.renteno.rtdispatch.model;

public class GetZonesResult {
    /**
     * Same spellings as the constants in GetZonesFullZone, so a shape string can be checked
     * against either class with equals.
     */
    public static final String SHAPE_CIRCULAR = "Circular";
    public static final String SHAPE_POLYGON = "Polygon";
    private String code;
    private String shape;
    private ZoneLatLang [] points;
    private ZoneLatLang center;
    private int radius_metters;

    /**
     * Arguments are stored as given; the points array is shared with the caller rather than
     * copied.
     */
    public GetZonesResult(String code, String shape, ZoneLatLang[] points, ZoneLatLang center, int radius_metters) {
        this.code = code;
        this.shape = shape;
        this.points = points;
        this.center = center;
        this.radius_metters = radius_metters;
    }

    public ZoneLatLang getCenter() {
        return center;
    }

    public String getCode() {
        return code;
    }

    public ZoneLatLang[] getPoints() {
        return points;
    }

    public int getRadius_metters() {
        return radius_metters;
    }

    public String getShape() {
        return shape;
    }

    public void setCenter(ZoneLatLang center) {
        this.center = center;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setPoints(ZoneLatLang[] points) {
        this.points = points;
    }

    public void setRadius_metters(int radius_metters) {
        this.radius_metters = radius_metters;
    }

    public void setShape(String shape) {
        this.shape = shape;
    }
}
