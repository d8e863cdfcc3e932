/*
 * Seeds the local database with a zone, a vehicle, a current message and a message 31 days old,
 * then runs the application's onCreate again as a restart on the same file would. The expected
 * tables must exist afterwards. Zones are cleared and the vehicle row stays. Only the old message
 * and its state are removed, while the current one keeps its subject and state.
 */
package com.renteno.rtdispatch.core;

import android.database.Cursor;

import com.renteno.rtdispatch.db.DB;
import com.renteno.rtdispatch.db.DaoSession;
import com.renteno.rtdispatch.db.MessageInfo;
import com.renteno.rtdispatch.db.MessageState;
import com.renteno.rtdispatch.db.VehicleInfo;
import com.renteno.rtdispatch.db.ZoneInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.HashSet;
import java.util.Set;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** App.onCreate prepares the local database; the process may start again on the same file. */
@RunWith(RobolectricTestRunner.class)
public class AppSchemaTest {

    @Test
    public void startCreatesTheTablesAndClearsOnlyZonesAndOldMessages() {
        Set<String> tables = new HashSet<>();
        // The table names come from sqlite_master, and containsAll lets other tables exist as
        // well.
        try (Cursor c = DB.DEFAULT.getDb().rawQuery("SELECT name FROM sqlite_master WHERE type = ?", new String[]{"table"})) {
            while (c.moveToNext()) {
                tables.add(c.getString(0));
            }
        }
        assertTrue(String.valueOf(tables), tables.containsAll(Arrays.asList("MESSAGE_INFO", "MESSAGE_STATE",
                "LOCATION_LOG", "ZONE_INFO", "LAT_LANG_INFO", "MAC_INFO", "DRIVER_INFO", "VEHICLE_INFO")));

        DaoSession session = DB.DEFAULT.getSession();
        ZoneInfo zone = new ZoneInfo();
        zone.setCode("HOT1");
        session.getZoneInfoDao().insert(zone);
        session.getVehicleInfoDao().insert(new VehicleInfo(7, "Taxi", "Standard", "Regular", "V-107", "356938035643809"));
        SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd");
        // Both messages use local yyyy-MM-dd plus a fixed 08:00:00, so only their days differ.
        String today = day.format(new Date()) + "T08:00:00";
        // The day length is a long so the product stays exact: 31 * 86400000 = 2678400000, which
        // is more than Integer.MAX_VALUE.
        String old = day.format(new Date(System.currentTimeMillis() - 31 * 86400000L)) + "T08:00:00";
        session.getMessageInfoDao().insert(new MessageInfo(101L, "Welcome", "Hello", today));
        session.getMessageStateDao().insert(new MessageState(101L, 1));
        session.getMessageInfoDao().insert(new MessageInfo(99L, "Old", "Gone", old));
        session.getMessageStateDao().insert(new MessageState(99L, 0));

        // Calling onCreate a second time on the same database plays the restart.
        RuntimeEnvironment.getApplication().onCreate();

        // A new session is taken so the loads below are not served from the earlier session's
        // identity scope.
        session = DB.DEFAULT.getSession();
        assertEquals(0, session.getZoneInfoDao().count());
        assertEquals(null, session.getZoneInfoDao().load(zone.getId()));
        assertEquals(1, session.getVehicleInfoDao().count());
        assertEquals("Welcome", session.getMessageInfoDao().loadByRowId(101L).getSubject());
        assertEquals(1, session.getMessageStateDao().loadByRowId(101L).getState());
        // One message and one state remain: the current pair.
        assertEquals(1, session.getMessageInfoDao().count());
        assertEquals(1, session.getMessageStateDao().count());
    }
}
