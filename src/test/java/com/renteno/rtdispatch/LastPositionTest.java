/*
 * Tests the main screen's location panel after the status marks the server Not Alive. Out of debug
 * mode the panel reads Unknown and Disconnected, and no last position is requested. Once a
 * debug_mode section is added to the server config, the app fetches GetLastPosition from VPS. The
 * panel then shows that position's zone, with its iss and ins times in the date line.
 */
package com.renteno.rtdispatch;

import android.view.View;

import com.google.gson.JsonObject;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class LastPositionTest extends SignedInScreen {
    @Test
    public void lastPositionFillsTheLocationPanelWhileTheServerIsNotAliveInDebugMode() {
        MainActivity main = signIn();
        await("the zone from the status", () -> text(main, R.id.current_location).equals("Waiting Area A"));
        section().addProperty("aliveness_status", "Not Alive");
        server.statusVersion = 2;
        // Out of debug mode the location is unknown.
        await("the unknown location", () -> text(main, R.id.current_location).equals("Unknown")
                && text(main, R.id.current_status).equals("Disconnected"));
        // This is checked only after the panel has changed, so an empty request log means the app
        // skipped the call and is not just slow.
        assertTrue(server.received("/api/vps/GetLastPosition").isEmpty());
        // The server's config turns debug mode on: the last position comes from VPS, with its dates.
        JsonObject debug = new JsonObject();
        debug.addProperty("debug_mode", true);
        server.data().getAsJsonObject("config").getAsJsonArray("sections").add(debug);
        server.configChanged = true;
        // The zone comes from the VPS last position, not from the status, which still says Not
        // Alive.
        await("the last position", () -> text(main, R.id.current_location).equals("HOT1"));
        assertEquals("iss:2026-12-15_08:00:00Z, ins:2026-12-15_08:00:01Z", text(main, R.id.current_location_date));
        assertEquals(View.VISIBLE, main.findViewById(R.id.current_location_date).getVisibility());
    }
}
