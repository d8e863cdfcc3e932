/*
 * Runs a TokenExchangeTask with the fake server's first account to put a signed-in DeviceInfo on
 * the event bus as a sticky event. The test then launches the app and expects MainActivity instead
 * of the login screen. The sticky event must carry an access token before launch.
 */
package com.renteno.rtdispatch;

import android.app.Activity;

import app.api.AuthChannel;
import app.api.TokenExchangeTask;
import app.events.DeviceInfo;

import com.google.gson.JsonObject;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;

import testsupport.AppTestBase;

import static org.junit.Assert.assertTrue;

/** The launcher start while a sign-in is kept sticky on the bus opens the main screen, not the login screen. */
public class LaunchSignedInTest extends AppTestBase {

    @Test
    public void launcherStartWithStickySignInOpensMainScreen() {
        JsonObject account = server.data().getAsJsonArray("accounts").get(0).getAsJsonObject();
        // The task runs on the AuthChannel's own executor, so the test polls the bus instead of
        // waiting on the task.
        AuthChannel.INSTANCE.executor.execute(new TokenExchangeTask(AuthChannel.INSTANCE, "device-1",
                account.get("username").getAsString(), account.get("password_hash").getAsString(), false));
        await("the sticky sign-in", () -> {
            DeviceInfo signIn = EventBus.getDefault().getStickyEvent(DeviceInfo.class);
            return signIn != null && signIn.accessToken != null;
        });

        Activity screen = launch();

        // The screen's string is the failure message, naming whichever activity opened instead.
        assertTrue(String.valueOf(screen), screen instanceof MainActivity);
    }
}
