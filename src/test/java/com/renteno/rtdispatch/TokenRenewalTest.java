/*
 * Sets the token lifetime to zero minutes so the first token is near expiry at once, then signs
 * in. It checks that a second gettokenEx for driver1 follows and that the server then holds two
 * tokens.
 */
package com.renteno.rtdispatch;

import android.app.Activity;

import org.junit.Test;

import app.events.EventBusHelper;
import testsupport.AppTestBase;

import static org.junit.Assert.assertEquals;

/** Job 10: a token within 30 s of its expiry is renewed by WhatsupService on the next whatsup answer. */
public class TokenRenewalTest extends AppTestBase {

    @Test
    public void tokenNearExpiryIsRenewed() {
        server.data().addProperty("tokenLifetimeMinutes", 0);
        setUpDevice();
        Activity login = launch();
        signInAsDriver(login);
        EventBusHelper.unregister(login);
        await("renewal", () -> server.received("/api/aviauth/gettokenEx").size() >= 2);
        assertEquals("driver1", server.received("/api/aviauth/gettokenEx").get(1).get("username").getAsString());
        // The first token remains next to the renewed one.
        assertEquals(2, server.tokens.size());
    }
}
