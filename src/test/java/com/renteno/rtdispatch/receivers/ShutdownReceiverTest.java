package com.renteno.rtdispatch.receivers;

import android.content.Context;
import android.content.Intent;
import android.os.BatteryManager;

import com.google.gson.JsonObject;
import com.renteno.rtdispatch.LoginActivity;

import org.junit.Test;

import java.util.List;

import testsupport.AppTestBase;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class ShutdownReceiverTest extends AppTestBase {

    private List<JsonObject> aliveness() {
        return server.received("/api/avi/SetVehicleAliveness");
    }

    private void battery(int percent) {
        shadowOf((BatteryManager) app.getSystemService(Context.BATTERY_SERVICE))
                .setIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY, percent);
    }

    @Test
    public void powerOffReportsTheVehicleNotAliveAndExpiresTheToken() {
        signIn();
        String token = server.tokens.keySet().iterator().next();
        battery(5);
        app.sendBroadcast(new Intent(Intent.ACTION_SHUTDOWN));
        await("aliveness report and token expiry", () -> aliveness().size() == 1 && !server.tokens.containsKey(token));
        assertEquals(token, server.received("/api/aviauth/expiretoken").get(0).get("access_token").getAsString());
        assertEquals("false", aliveness().get(0).get("alive").getAsString());
        assertEquals("OsGracefulLowBattery", aliveness().get(0).get("alivenessChangeReason").getAsString());
        assertEquals(LoginActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());

        // a second shutdown intent is not reported again (the reports keep their order)
        app.sendBroadcast(new Intent(Intent.ACTION_REBOOT));
        // the other reasons, from receivers as the system would hold them
        battery(50);
        new ShutdownReceiver().onReceive(app, new Intent("android.intent.action.QUICKBOOT_POWEROFF"));
        new ShutdownReceiver().onReceive(app, new Intent(Intent.ACTION_REBOOT));
        await("two more reports and expiries", () -> aliveness().size() == 3
                && server.received("/api/aviauth/expiretoken").size() == 3);
        assertEquals("OsGracefulPowerOff", aliveness().get(1).get("alivenessChangeReason").getAsString());
        assertEquals("OsGracefulReboot", aliveness().get(2).get("alivenessChangeReason").getAsString());
    }
}
