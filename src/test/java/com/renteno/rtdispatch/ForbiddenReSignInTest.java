/*
 * Tests signing in again after the fake server stops accepting the current token. Clearing
 * server.tokens leaves every channel token unknown to the server. The app's second gettokenEx
 * request must then reuse the first one's username and password hash. When the first account
 * carries a refusal, that second sign-in fails and the login screen is started. No third request
 * follows even after pass(30000).
 */
package com.renteno.rtdispatch;

import android.content.Intent;

import com.google.gson.JsonObject;

import org.junit.Test;

import app.api.AviChannel;
import testsupport.AppTestBase;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Job 10: an HTTP 403 from a channel makes SignInRetryManager sign in again with the stored credentials; a refusal signs out. */
public class ForbiddenReSignInTest extends AppTestBase {

    @Test
    public void forbiddenAnswerSignsInAgainWithStoredCredentials() {
        signedInAndPolling();

        // Forgetting every issued token makes the server refuse the one in use, which starts the
        // second sign-in.
        server.tokens.clear();
        await("sign-in again", () -> server.received("/api/aviauth/gettokenEx").size() == 2);
        JsonObject first = server.received("/api/aviauth/gettokenEx").get(0);
        JsonObject again = server.received("/api/aviauth/gettokenEx").get(1);
        assertEquals("driver1", again.get("username").getAsString());
        assertEquals(first.get("password_hash"), again.get("password_hash"));
        // The map was emptied above, so any key in it now was issued by the second sign-in.
        await("channels on the new token", () -> server.tokens.containsKey(AviChannel.INSTANCE.authToken));
    }

    @Test
    public void refusedReSignInSignsOutAndStopsRetrying() {
        signedInAndPolling();

        JsonObject refusal = new JsonObject();
        refusal.addProperty("result", "412");
        refusal.addProperty("message", "Vehicle is not registered");
        // The refusal sits on the first account, so signing in again with its credentials gets
        // result 412 instead of a token.
        server.data().getAsJsonArray("accounts").get(0).getAsJsonObject().add("refusal", refusal);
        server.tokens.clear();
        await("the refused sign-in", () -> server.received("/api/aviauth/gettokenEx").size() == 2);
        await("the login screen", () -> {
            Intent next = shadowOf(app).peekNextStartedActivity();
            return next != null && LoginActivity.class.getName().equals(next.getComponent().getClassName());
        });
        pass(30000);
        // The count staying at two after the wait shows the retries ended with the sign-out.
        assertEquals(2, server.received("/api/aviauth/gettokenEx").size());
    }
}
