/*
 * Checks that a full sign-in stores the server's zones together with their points and beacon
 * addresses, and that a later answer with no sections leaves the stored zones untouched. Before
 * sign-in, the BLE zone in the server data gets a repeated address with a different name. The
 * stored result must keep the first entry and drop the repeat. The last part runs a ZonesSyncTask
 * directly on the test thread, so its effect can be checked right away.
 */
package app.api;

import android.app.Activity;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.renteno.rtdispatch.db.DB;
import com.renteno.rtdispatch.db.LatLangInfo;
import com.renteno.rtdispatch.db.MacInfo;
import com.renteno.rtdispatch.db.ZoneInfo;
import com.renteno.rtdispatch.db.ZoneInfoDao;

import org.junit.Test;

import java.util.List;

import testsupport.AppTestBase;

import static org.junit.Assert.assertEquals;

/** A full sign-in fetches the zones, which ZonesSyncTask stores for the zone readers. */
public class ZonesSyncTaskTest extends AppTestBase {

    @Test
    public void signInStoresTheServersZonesWithPointsAndMacs() {
        // The fourth zone of the first section is BLE1, the beacon zone.
        JsonObject ble = server.data().getAsJsonObject("zones").getAsJsonArray("sections").get(0).getAsJsonObject()
                .getAsJsonArray("zones").get(3).getAsJsonObject();
        JsonArray again = new JsonArray();
        again.add("AA:BB:CC:DD:EE:01");
        again.add("Bay 1 again");
        // The added pair repeats the first address under another name; two stored addresses and
        // the name "Bay 1" later show that the repeat is dropped and the first name kept.
        ble.getAsJsonArray("maclocation").add(again);

        Activity login = launch();
        setUpDevice();
        signIn(login, DRIVER, PASSWORD);
        // BLE1 is the last zone of the answer, and its addresses are the last rows stored.
        await("the zones", () -> DB.DEFAULT.getSession().getMacInfoDao().count() == 2);

        ZoneInfoDao zones = DB.DEFAULT.getSession().getZoneInfoDao();
        assertEquals(4, zones.count());
        List<LatLangInfo> boundary = zone(zones, "BOUNDARY").getPoints();
        assertEquals(4, boundary.size());
        // The first stored point matches the first point in the answer, so the stored points keep
        // the server's order.
        assertEquals(31.95, boundary.get(0).getLat(), 1e-9);
        assertEquals(34.70, boundary.get(0).getLng(), 1e-9);

        ZoneInfo hot = zone(zones, "HOT1");
        assertEquals("HotGeofence", hot.getZone_type());
        // Radius and the location-service bound are copied from the server's fields unchanged, 300
        // and 2000.
        assertEquals(300, hot.getRadius_metters());
        assertEquals(2000, hot.getLocation_service_upper_bound_msec());
        assertEquals(1, hot.getPoints().size());
        assertEquals(32.05, hot.getPoints().get(0).getLat(), 1e-9);
        assertEquals("GATE1", zone(zones, "GATE1").getGates());

        ZoneInfo bleZone = zone(zones, "BLE1");
        assertEquals(10, bleZone.getScan_interval());
        List<MacInfo> macs = bleZone.getMaclocation();
        assertEquals(2, macs.size());
        // The addresses keep the server's order: Bay 1 is stored before Bay 2.
        assertEquals("AA:BB:CC:DD:EE:01", macs.get(0).getMac());
        assertEquals("Bay 1", macs.get(0).getName());
        assertEquals("Bay 2", macs.get(1).getName());

        // a later answer without sections leaves the stored zones as they were
        server.data().getAsJsonObject("zones").add("sections", new JsonArray());
        // Running the task directly makes it a synchronous fetch against the now empty sections.
        new ZonesSyncTask(VpsChannel.INSTANCE).run();
        assertEquals(4, DB.DEFAULT.getSession().getZoneInfoDao().count());
        assertEquals(2, DB.DEFAULT.getSession().getMacInfoDao().count());
        // Points are kept as well as zones and addresses, so an empty answer clears nothing.
        assertEquals(4, zone(DB.DEFAULT.getSession().getZoneInfoDao(), "BOUNDARY").getPoints().size());
    }

    private static ZoneInfo zone(ZoneInfoDao zones, String code) {
        // Looks up the one zone with this code; unique gives null when nothing matches.
        return zones.queryBuilder().where(ZoneInfoDao.Properties.Code.eq(code)).unique();
    }
}
