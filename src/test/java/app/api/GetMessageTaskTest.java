/*
 * Drives the app as a signed-in driver and checks the message flow against the fake server's
 * shared JSON data. Announced messages are fetched and stored, and the badge on the main screen
 * counts them. A changed message that is announced again and a newly added one are then fetched.
 * The refetched one must update its stored row in place, so each table ends with one row per
 * message id. Editing the server's data in the test is how the server's answer changes; the app
 * picks this up on its own polling, which is why the counts are awaited.
 */
package app.api;

import android.app.Activity;
import android.database.Cursor;

import com.google.gson.JsonObject;
import com.renteno.rtdispatch.MessageActivity;
import com.renteno.rtdispatch.R;
import com.renteno.rtdispatch.db.DB;
import com.renteno.rtdispatch.db.DaoSession;

import org.junit.Test;

import app.ui.MessageAdapter;
import app.ui2.MainViewHolder;
import testsupport.AppTestBase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Messages the server announces are fetched one by one, stored unread, and counted on the badge. */
public class GetMessageTaskTest extends AppTestBase {

    @Test
    public void announcedMessagesAreStoredUnreadAndRefetchedOnesMerged() {
        Activity login = launch();
        setUpDevice();
        Activity main = signInAsDriver(login);
        MainViewHolder views = app.mainController.views;
        // await polls until the badge text reads 2; String.valueOf turns a missing text into
        // "null", so the condition stays false rather than throwing.
        await("two unread messages", () -> "2".equals(String.valueOf(views.badge.getText())));

        shadowOf(main).clickMenuItem(R.id.messages);
        MessageActivity inbox = (MessageActivity) next();
        assertEquals(2, inbox.adapter.items.size());
        // Index 0 is the first item the inbox adapter holds; the test expects it to be the "Road
        // works" message.
        MessageAdapter.Item newest = (MessageAdapter.Item) inbox.adapter.items.get(0);
        assertEquals("Road works", newest.subject);
        assertEquals(1, newest.state);

        // The server changes a message, announces it again and adds one: the app fetches both.
        JsonObject first = server.data().getAsJsonArray("messages").get(0).getAsJsonObject();
        first.addProperty("subject", "Welcome back");
        // Removing id 101 from the server's fetched set makes the server offer that message again,
        // now carrying the edited subject.
        server.fetchedMessages.remove(101);
        JsonObject added = new JsonObject();
        added.addProperty("id", 103);
        added.addProperty("subject", "Shift change");
        added.addProperty("body", "Night shift starts at 22:00.");
        // The new message reuses the first message's issued date, so its date field has a format
        // the app already accepts.
        added.addProperty("issuedDate", first.get("issuedDate").getAsString());
        server.data().getAsJsonArray("messages").add(added);
        // The badge moves from 2 to 3 only through the added message; the refetched 101 must not
        // be counted twice.
        await("three unread messages", () -> "3".equals(String.valueOf(views.badge.getText())));

        DaoSession session = DB.DEFAULT.getSession();
        // Three rows for three distinct ids shows that the refetch of 101 merged into its old row
        // instead of inserting a duplicate.
        assertEquals(3, session.getMessageInfoDao().count());
        // The row id is the server's message id, so a raw query on _id 101 reads the stored
        // subject directly; try-with-resources closes the cursor even when an assertion fails.
        try (Cursor stored = DB.DEFAULT.getDb().rawQuery("SELECT SUBJECT FROM MESSAGE_INFO WHERE _id = ?", new String[]{"101"})) {
            assertTrue(stored.moveToFirst());
            assertEquals("Welcome back", stored.getString(0));
        }
        // Each message keeps exactly one state row, so a refetch does not add a second state for
        // 101.
        assertEquals(3, session.getMessageStateDao().count());
    }
}
