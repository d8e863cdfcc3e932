/*
 * Wraps the ZoneSection array of a full zone listing; the constructor and setter store the given
 * array itself, so later edits to it are visible through getSections.
 */
package com.renteno.rtdispatch.model;

public class GetZonesFullResult {
    private ZoneSection []sections;

    public GetZonesFullResult(ZoneSection[] sections) {
        this.sections = sections;
    }

    public ZoneSection[] getSections() {
        return sections;
    }

    public void setSections(ZoneSection[] sections) {
        this.sections = sections;
    }
}
