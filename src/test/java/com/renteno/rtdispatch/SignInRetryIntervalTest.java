/*
 * Signs in, then points the auth URL at a closed local port and drops every server token, so the
 * next request is refused and the re-sign-in starts. SignInRetryManager's attemptCount shows the
 * first try at once and the second after 5 s. With the URL restored, the third try comes a further
 * 10 s later and signs in.
 */
package com.renteno.rtdispatch;

import com.renteno.rtdispatch.core.App;

import org.junit.Test;

import java.net.ServerSocket;

import app.api.AviChannel;
import app.api.TaskLauncher;
import app.support.PreferenceSettings;
import app.ui2.SignInRetryManager;
import testsupport.AppTestBase;

import static org.junit.Assert.assertEquals;

/** Job 10: while the auth server cannot be reached, the re-sign-in after a 403 is retried 5 s, then 10 s later. */
public class SignInRetryIntervalTest extends AppTestBase {

    @Test
    public void failedReSignInIsRetriedAfterFiveThenTenSeconds() throws Exception {
        signedInAndPolling();

        PreferenceSettings settings = PreferenceSettings.instance;
        // Opening and closing a ServerSocket on port 0 gives a local port with nothing listening,
        // so connections to it fail.
        try (ServerSocket closed = new ServerSocket(0)) {
            settings.put("AUT:", "http://127.0.0.1:" + closed.getLocalPort() + "/");
        }
        settings.reloadServerUrls();
        // The channels are reset after each URL change so they are rebuilt with the new address.
        TaskLauncher.resetAll();
        SignInRetryManager retry = ((App) app).signInRetryManager;
        server.tokens.clear();
        await("first attempt", () -> retry.attemptCount == 1);
        // 4900 ms and then 100 ms bracket the 5 s interval: there is no second attempt just before
        // it, and one comes right at it.
        pass(4900);
        assertEquals(1, retry.attemptCount);
        pass(100);
        await("second attempt", () -> retry.attemptCount == 2);

        settings.put("AUT:", server.url());
        settings.reloadServerUrls();
        TaskLauncher.resetAll();
        // The same bracketing for the 10 s interval, now with the working URL in place.
        pass(9900);
        assertEquals(2, retry.attemptCount);
        pass(100);
        await("signed in by the third attempt", () -> retry.signedIn && server.tokens.containsKey(AviChannel.INSTANCE.authToken));
        // Only the first sign-in and the third attempt reached the server; the two attempts at the
        // closed port did not.
        assertEquals(2, server.received("/api/aviauth/gettokenEx").size());
    }
}
