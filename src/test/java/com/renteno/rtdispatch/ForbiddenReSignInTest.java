package com.renteno.rtdispatch;

import android.app.Activity;

import com.google.gson.JsonObject;

import org.junit.Test;

import app.api.AviChannel;
import app.events.EventBusHelper;
import testsupport.AppTestBase;

import static org.junit.Assert.assertEquals;

/** Job 10: an HTTP 403 from a channel makes SignInRetryManager sign in again with the stored credentials. */
public class ForbiddenReSignInTest extends AppTestBase {

    @Test
    public void forbiddenAnswerSignsInAgainWithStoredCredentials() {
        setUpDevice();
        Activity login = launch();
        signInAsDriver(login);
        EventBusHelper.unregister(login);
        await("whatsup polling", () -> !server.received("/api/avi/whatsup").isEmpty());

        server.tokens.clear();
        await("sign-in again", () -> server.received("/api/aviauth/gettokenEx").size() == 2);
        JsonObject first = server.received("/api/aviauth/gettokenEx").get(0);
        JsonObject again = server.received("/api/aviauth/gettokenEx").get(1);
        assertEquals("driver1", again.get("username").getAsString());
        assertEquals(first.get("password_hash"), again.get("password_hash"));
        await("channels on the new token", () -> server.tokens.containsKey(AviChannel.INSTANCE.authToken));
    }
}
