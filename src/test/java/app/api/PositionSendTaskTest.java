package app.api;

import com.google.gson.JsonObject;
import com.renteno.rtdispatch.db.DB;
import com.renteno.rtdispatch.db.LocationLog;

import org.junit.Test;

import java.util.List;

import app.core.LocationHostTestBase;

import static org.junit.Assert.assertEquals;

/** Job: positions go to api/vps/SetPosiLoc with the zone code and each call is logged. */
public class PositionSendTaskTest extends LocationHostTestBase {

    @Test
    public void aFixIsSentWithItsZoneCodeAndStoredInTheLocationLog() {
        signIn();
        fix(32.00, 34.75, false);
        await("the position report", () -> !server.received("/api/vps/SetPosiLoc").isEmpty());
        JsonObject sent = server.received("/api/vps/SetPosiLoc").get(0);
        assertEquals("GPS_Boundary", sent.get("zonecode").getAsString());
        assertEquals(32.00, sent.getAsJsonObject("position").get("latitude").getAsDouble(), 1e-9);
        await("the location log row", () -> DB.DEFAULT.getSession().getLocationLogDao().count() > 0);
        List<LocationLog> rows = DB.DEFAULT.getSession().getLocationLogDao().loadAll();
        assertEquals("0", rows.get(0).getResultCode());
        assertEquals("GPS_Boundary", rows.get(0).getZonecode());
    }
}
