package com.renteno.rtdispatch;

import org.junit.Test;

import app.geo.GeoUtil;

import static org.junit.Assert.assertFalse;

public class LastPositionTest extends SignedInScreen {
    @Test
    public void lastPositionFillsTheLocationPanelWhileTheServerIsNotAlive() {
        MainActivity main = signIn();
        await("the zone from the status", () -> text(main, R.id.current_location).equals("Waiting Area A"));
        // Nothing in the app sets this flag (a debug choice of the VPS channel); the test sets it.
        GeoUtil.useVpsChannel = true;
        section().addProperty("aliveness_status", "Not Alive");
        server.statusVersion = 2;
        await("the last position", () -> text(main, R.id.current_location).equals("HOT1"));
        assertFalse(server.received("/api/vps/GetLastPosition").isEmpty());
    }
}
