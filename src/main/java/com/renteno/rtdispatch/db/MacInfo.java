/*
 * A row entity pairing one Bluetooth address with a display name. zoneInfoId ties it to its
 * ZoneInfo row, and id is its own key. The two constructors either leave every field unset or fill
 * all four.
 */
package com.renteno.rtdispatch.db;

/**
 * One Bluetooth address of a zone with its display name, stored in MAC_INFO and read through
 * ZoneInfo.getMaclocation().
 */
public class MacInfo {

    private Long id;
    /**
     * A primitive long, so it defaults to 0 when built with the empty constructor.
     */
    private long zoneInfoId;
    /**
     * Stored exactly as given. No format check is made here.
     */
    private String mac;
    private String name;

    public MacInfo() {
    }

    public MacInfo(Long id, long zoneInfoId, String mac, String name) {
        this.id = id;
        this.zoneInfoId = zoneInfoId;
        this.mac = mac;
        this.name = name;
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

    public String getMac() {
        return mac;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
