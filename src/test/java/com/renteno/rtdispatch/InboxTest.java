/*
 * Follows the inbox badge across fetches. After sign-in, the fake server's two messages are
 * fetched and counted. Tapping one on the messages screen lowers the count to one. A third message
 * added to the server data is fetched on a later poll, raising the count to two again. Read state
 * is kept in the app database, so the last check loads message 102's state to show the new fetch
 * did not reset it.
 */
package com.renteno.rtdispatch;

import android.app.Activity;
import android.view.View;

import com.google.gson.JsonObject;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.renteno.rtdispatch.db.DB;

import org.junit.Test;

import java.text.SimpleDateFormat;
import java.util.Date;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class InboxTest extends SignedInScreen {
    @Test
    public void inboxFetchesNewMessagesAndKeepsReadOnesRead() {
        MainActivity main = signIn();
        TextView badge = main.findViewById(R.id.inbox_badge);
        await("the badge", () -> badge.getVisibility() == View.VISIBLE && badge.getText().toString().equals("2"));
        // fetchedMessages holds the ids the server has sent, so both must have been fetched before
        // the badge shows two.
        assertEquals(new java.util.HashSet<>(java.util.Arrays.asList(101, 102)), server.fetchedMessages);
        // Reading a message on the messages screen lowers the count.
        shadowOf(main).clickMenuItem(R.id.messages);
        Activity messages = screen();
        RecyclerView list = messages.findViewById(R.id.message_recycler_view);
        await("the list", () -> list.getChildCount() == 2);
        list.getChildAt(0).findViewById(R.id.message_item_view).performClick();
        await("the read message counted", () -> badge.getText().toString().equals("1"));
        JsonObject message = new JsonObject();
        message.addProperty("id", 103);
        message.addProperty("subject", "Shift");
        message.addProperty("body", "Night shift starts at 22:00.");
        // The issue date is the current local time, written without a time zone.
        message.addProperty("issuedDate", new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss").format(new Date()));
        server.data().getAsJsonArray("messages").add(message);
        // Both conditions are needed, because the fetch can finish before the badge updates.
        await("the third message", () -> server.fetchedMessages.contains(103) && badge.getText().toString().equals("2"));
        // The message read before stays read.
        assertEquals(0, DB.DEFAULT.getSession().getMessageStateDao().load(102L).getState());
    }
}
