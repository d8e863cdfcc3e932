/*
 * Signs in as the driver from the login screen. It checks that MainActivity opens and that the
 * sticky DeviceInfo event holds a token the server maps to driver1. It then waits for the driver,
 * vehicle and zone data to be requested.
 */
package com.renteno.rtdispatch;

import android.app.Activity;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;

import app.events.DeviceInfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Job 1: sign-in from the login screen against the stand-in server. */
public class SignInTest extends AccountTestBase {

    @Test
    public void signInOpensMainScreenAndFetchesDriverVehicleZones() {
        Activity login = loginScreen();
        assertTrue(String.valueOf(login), login instanceof LoginActivity);
        signIn(login, DRIVER, PASSWORD);
        Activity main = awaitScreen();
        assertTrue(String.valueOf(main), main instanceof MainActivity);
        DeviceInfo signedIn = EventBus.getDefault().getStickyEvent(DeviceInfo.class);
        assertEquals("driver1", server.tokens.get(signedIn.accessToken));
        // These requests can follow the screen change, so all three are awaited together rather
        // than checked at once.
        await("driver, vehicle and zones fetched", () -> !server.received("/api/avi/getdriverinfo").isEmpty()
                && !server.received("/api/avi/getvehicleinfo").isEmpty() && !server.received("/track/getzonesfull").isEmpty());
    }
}
