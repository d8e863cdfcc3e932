/*
 * Checks the messages screen. Once the badge shows both fetched messages, the list is laid out so
 * its rows exist. The first row must be the newer message, shown bold with the unread marker
 * colour. Tapping its body opens a detail dialog and stores state 0 for message 102, while 101
 * keeps state 1. The marker then turns to the read colour and the badge drops to one.
 */
package com.renteno.rtdispatch;

import android.app.Activity;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.renteno.rtdispatch.db.DB;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class MessageActivityTest extends MenuScreenTestBase {

    /**
     * The marker's colour is read from its ColorDrawable background; a background of another type
     * would throw ClassCastException.
     */
    private int marker(View row) {
        return ((ColorDrawable) row.findViewById(R.id.message_item_unread).getBackground()).getColor();
    }

    @Test
    public void listsNewestFirstAndATapMarksTheMessageRead() {
        MainActivity main = signIn();
        TextView badge = main.findViewById(R.id.inbox_badge);
        await("both messages fetched", () -> badge.getVisibility() == View.VISIBLE && badge.getText().toString().equals("2"));

        Activity list = open(main, R.id.messages);
        RecyclerView rows = list.findViewById(R.id.message_recycler_view);
        // RecyclerView creates its rows only during layout, so it is measured and laid out before
        // the children are counted.
        rows.measure(0, 0);
        rows.layout(0, 0, 480, 800);
        assertEquals(2, rows.getChildCount());
        View newest = rows.getChildAt(0);
        TextView body = newest.findViewById(R.id.message_item_view);
        assertEquals("The north gate is closed today.", body.getText().toString());
        assertEquals("2026-12-02 09:30:00", ((TextView) newest.findViewById(R.id.message_item_date)).getText().toString());
        assertEquals(Typeface.BOLD, body.getTypeface().getStyle());
        assertEquals(app.getColor(R.color.item_unread), marker(newest));

        body.performClick();
        assertTrue(dialogText().startsWith("Id: 102\nIssued Date: 2026-12-02 09:30:00\nSubject: Road works"));
        // 0 is the state the tap stores, and 1 is the state of the message left unread.
        assertEquals(0, DB.DEFAULT.getSession().getMessageStateDao().loadByRowId(102L).getState());
        assertEquals(1, DB.DEFAULT.getSession().getMessageStateDao().loadByRowId(101L).getState());
        assertEquals(app.getColor(R.color.item_read), marker(newest));
        await("the badge drops", () -> badge.getText().toString().equals("1"));
    }
}
