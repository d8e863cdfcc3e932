/*
 * Waits for a fetched and confirmed status, then serves a version with no sections. It checks that
 * the panels fall back to N/A and that the status log screen lists both versions, each with its
 * confirm line and one line per field marked = or x.
 */
package com.renteno.rtdispatch;

import android.app.Activity;
import android.widget.TextView;

import com.google.gson.JsonArray;

import org.junit.Test;

import app.ui2.StatusPresenter;

import static org.junit.Assert.assertTrue;

public class StatusLogActivityTest extends MenuScreenTestBase {

    @Test
    public void listsRecentStatusesWithTheirFlags() {
        MainActivity main = signIn();
        // getFirst() holds the latest logged status, which the wait below uses to see version 2
        // arrive.
        await("a status fetched and confirmed", () -> !StatusPresenter.statusLog.isEmpty()
                && !StatusPresenter.statusLog.getFirst().confirmStatus.isEmpty());
        // a status without sections is logged too, and clears the panels
        server.data().add("statusSections", new JsonArray());
        // Raising the version makes the next poll serve the now empty sections array.
        server.statusVersion = 2;
        await("the status without sections", () -> "2".equals(StatusPresenter.statusLog.getFirst().statusVersion));
        await("the panels cleared", () -> "N/A".equals(((TextView) main.findViewById(R.id.position_queue)).getText().toString()));
        Activity log = open(main, R.id.status_log);
        String text = ((TextView) log.findViewById(R.id.txtLocationLog)).getText().toString();
        assertTrue(text, text.startsWith("local-time: "));
        assertTrue(text, text.contains("\nstatus-version: () => 2\n"));
        // Version 1's entry shows its confirmation from 1 to 0 and one line per field, and the
        // empty summoning_zone still gets a line.
        assertTrue(text, text.contains("\nstatus-version: () => 1\nconfirm-status: (1) => 0\n\n"
                + "= vehicle_status: Active\n= aliveness_status: Alive\n= current_zone: Waiting Area A\n"
                + "= order_in_zone: 2\nx order_next_estimation: 5\n= dispatch_status: Waiting\nx summoning_zone: \n"));
        assertTrue(text, text.contains("= availability_status: Available\n"));
        // Every entry ends with a row of underscores and blank lines.
        assertTrue(text, text.endsWith("___________________\n\n\n"));
    }
}
