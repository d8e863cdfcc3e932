/*
 * Latitude and longitude are boxed Double behind accessors, so they can be null when a fix lacks
 * them, while speed, speedAccuracy, accuracy and satellites are public primitives that default to
 * 0.
 */
package com.renteno.rtdispatch.model;

/**
 * A GPS fix as the VPS server takes and gives it: sent in PosiLocReq.position and received in
 * GetLastPositionResult.Position.
 */
public class VpsPosition {
    private Double latitude;
    private Double longitude;
    public float speed;
    public float speedAccuracy;
    public float accuracy;
    public int satellites;

    public Double getLatitude() {
        return latitude;
    }

    public Double getLongitude() {
        return longitude;
    }

    public void setLatitude(Double latitude) {
        this.latitude = latitude;
    }

    public void setLongitude(Double longitude) {
        this.longitude = longitude;
    }
}
