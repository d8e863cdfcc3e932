/*
 * A row entity for one zone vertex. id is its own key, zoneInfoId links it to the owning ZoneInfo
 * row, and lat and lng hold the coordinate.
 */
package com.renteno.rtdispatch.db;

/**
 * One point of a zone, stored in LAT_LANG_INFO and read through ZoneInfo.getPoints().
 */
public class LatLangInfo {

    private Long id;
    /**
     * A primitive long, so it is always present and defaults to 0 when built with the empty
     * constructor.
     */
    private long zoneInfoId;
    /**
     * Lat and lng are boxed Doubles, so either coordinate may be null, unlike zoneInfoId.
     */
    private Double lat;
    private Double lng;

    public LatLangInfo() {
    }

    /**
     * Fills all four fields at once. The empty constructor leaves them at null or 0 for setters to
     * fill.
     */
    public LatLangInfo(Long id, long zoneInfoId, Double lat, Double lng) {
        this.id = id;
        this.zoneInfoId = zoneInfoId;
        this.lat = lat;
        this.lng = lng;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public long getZoneInfoId() {
        return zoneInfoId;
    }

    public void setZoneInfoId(long zoneInfoId) {
        this.zoneInfoId = zoneInfoId;
    }

    public Double getLat() {
        return lat;
    }

    public void setLat(Double lat) {
        this.lat = lat;
    }

    public Double getLng() {
        return lng;
    }

    public void setLng(Double lng) {
        this.lng = lng;
    }
}
