/*
 * Follows the status poll on the main screen. The first version fills the status, queue, estimate
 * and message views and is confirmed. Editing the served section and raising the version shows
 * Summoned with a countdown and a minimum-trip message, confirms version 2, and makes later
 * whatsup polls send it as previous_version. Ten simulated minutes later the countdown reads zero,
 * a toast reports that the trip limit ended and the message clears.
 */
package com.renteno.rtdispatch;

import com.google.gson.JsonObject;

import org.junit.Test;
import java.util.concurrent.TimeUnit;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowLooper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class StatusPollTest extends SignedInScreen {
    @Test
    public void statusPollRendersAndConfirmsEachNewVersion() {
        MainActivity main = signIn();
        await("the first status", () -> text(main, R.id.current_status).equals("Waiting"));
        assertEquals("2", text(main, R.id.position_queue));
        assertEquals("5", text(main, R.id.estimated_time));
        assertEquals("Drive to the waiting area", text(main, R.id.agent_message));
        await("the confirmation", () -> !server.received("/api/avi/ConfirmStatus").isEmpty());

        JsonObject section = section();
        section.addProperty("dispatch_status", "Summoned");
        section.addProperty("dispatch_status_num", 3);
        section.addProperty("order_in_zone", "1");
        // The expiry is set 500 ms short of five minutes, so the countdown shows 04:5x; the prefix
        // check allows for the seconds spent getting there.
        section.addProperty("summoning_expire_utc", utc(5 * 60000 - 500));
        // This is ten minutes ahead, so the trip limit is still running while version 2 is shown
        // and the minimum-trip message appears.
        section.addProperty("trip_end_allowed_since_utc", utc(10 * 60000));
        server.statusVersion = 2;
        await("the new status", () -> text(main, R.id.current_status).equals("Summoned"));
        assertEquals("1", text(main, R.id.position_queue));
        assertTrue(text(main, R.id.valid_for), text(main, R.id.valid_for).startsWith("Valid for 04:5"));
        assertTrue(text(main, R.id.agent_message), text(main, R.id.agent_message).startsWith("Minimum trip length"));
        // Some ConfirmStatus requests may carry no version, so has() is checked before reading it.
        await("version 2 confirmed", () -> server.received("/api/avi/ConfirmStatus").stream()
                .anyMatch(r -> "2".equals(r.has("version") ? r.get("version").getAsString() : null)));
        // The polling goes on every 3 s with the version it has seen.
        await("a poll with version 2", () -> server.received("/api/avi/whatsup").stream()
                .anyMatch(r -> r.has("previous_version") && r.get("previous_version").getAsString().equals("2")));
        // Ten minutes on, the countdown has run out and the trip limit has ended: its text goes.
        ShadowLooper.idleMainLooper(10, TimeUnit.MINUTES);
        // Both deadlines have passed after ten minutes; the countdown stops at 00:00 rather than
        // going below zero.
        assertEquals("Valid for 00:00", text(main, R.id.valid_for));
        assertEquals("In trip limitation ended.", ShadowToast.getTextOfLatestToast());
        assertEquals("", text(main, R.id.agent_message));
    }
}
