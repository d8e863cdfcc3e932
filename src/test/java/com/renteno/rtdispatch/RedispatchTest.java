/*
 * After sign-in the redispatch button stays gone until two things hold: the status section's
 * redispatch_allowed_since_utc lies in the past, and a new status version is served. A click
 * disables the button, sends requestRedispatch and shows the reply as a toast. Only after thirty
 * simulated seconds does the button hide and become enabled again.
 */
package com.renteno.rtdispatch;

import android.view.View;
import android.widget.Button;

import org.junit.Test;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

public class RedispatchTest extends SignedInScreen {
    @Test
    public void redispatchSendsAndWaitsForTheTimeout() {
        MainActivity main = signIn();
        Button redispatch = main.findViewById(R.id.btnRedispatch);
        await("the first status", () -> text(main, R.id.current_status).equals("Waiting"));
        assertEquals(View.GONE, redispatch.getVisibility());
        // utc(-60000) is one minute ago, so redispatch is already allowed when the section is
        // served.
        section().addProperty("redispatch_allowed_since_utc", utc(-60000));
        // Raising the version makes the next poll return the edited section.
        server.statusVersion = 2;
        await("the redispatch button", () -> redispatch.getVisibility() == View.VISIBLE && redispatch.isEnabled());
        redispatch.performClick();
        // The button is disabled at once on the click, before any reply.
        assertFalse(redispatch.isEnabled());
        await("the request", () -> !server.received("/api/avi/requestRedispatch").isEmpty());
        await("the reply", () -> "0".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
        // The reply alone does not re-enable the button; only the timeout below does.
        assertFalse(redispatch.isEnabled());
        ShadowLooper.idleMainLooper(30, TimeUnit.SECONDS);
        await("the button reset", () -> redispatch.getVisibility() == View.GONE && redispatch.isEnabled());
    }
}
