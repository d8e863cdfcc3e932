/*
 * Groups an array of GetZonesFullZone under a section name, together with a GPS location check
 * interval that is stored as a String and never parsed here.
 */
package com.renteno.rtdispatch.model;

public class ZoneSection {	
	private String section_name;
	private String GPSLocationCheckInterval;
	private GetZonesFullZone [] zones;
	
	public ZoneSection(String sectionName, String GPSLocationCheckInterval, GetZonesFullZone[] zones ){
		this.section_name = sectionName;
		this.GPSLocationCheckInterval = GPSLocationCheckInterval;
		this.zones = zones;
	} 
	
	public String getGPSLocationCheckInterval() {
		return GPSLocationCheckInterval;
	}
	public String getSection_name() {
		return section_name;
	}
	/**
	 * Returns the stored array itself, so a caller's changes to its elements are seen by this
	 * object.
	 */
	public GetZonesFullZone[] getZones() {
		return zones;
	}
	public void setGPSLocationCheckInterval(String gPSLocationCheckInterval) {
		GPSLocationCheckInterval = gPSLocationCheckInterval;
	}
	public void setSection_name(String section_name) {
		this.section_name = section_name;
	}
	public void setZones(GetZonesFullZone[] zones) {
		this.zones = zones;
	}
	
}
