package com.renteno.rtdispatch;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;

import com.galravan.lib.mobile.agiledroid.ForegroundService;
import com.renteno.rtdispatch.db.DB;

import org.junit.Test;

import testsupport.AppTestBase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The launcher start with no one signed in: App.onCreate has run in full, the login screen opens, the service starts. */
public class LaunchTest extends AppTestBase {

    @Test
    public void launcherStartOpensLoginScreenAndStartsService() {
        assertNotNull("MainApplication.onCreate ran to its end", app.locationTracker);
        assertNotNull("App.onCreate built the main controllers", app.messageHandler);
        try (Cursor tables = DB.DEFAULT.getDb().rawQuery("SELECT name FROM sqlite_master WHERE name IN (?, ?, ?)",
                new String[]{"MESSAGE_INFO", "LOCATION_LOG", "ZONE_INFO"})) {
            assertEquals(3, tables.getCount());
        }

        Activity screen = launch();

        assertTrue(String.valueOf(screen), screen instanceof LoginActivity);
        Intent service = shadowOf(app).getNextStartedService();
        assertNotNull("ForegroundService started", service);
        assertEquals(ForegroundService.class.getName(), service.getComponent().getClassName());
    }
}
