/*
 * Shows a scrollable text dump of the status history held in StatusPresenter.statusLog. onCreate
 * clears the TextView and passes each StatusEntry to appendStatus. That method writes the entry's
 * local time, whatsup text and versions, then thirteen fields of the first section of its
 * StateResult, each marked by whether the entry flagged that key. StatusEntry holds one record
 * plus a map of flag keys that setFlag fills and flagPrefix reads.
 */
package com.renteno.rtdispatch;

import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.widget.TextView;

import app.ui.BaseActivity;
import app.ui2.StatusPresenter;
import app.update.MiscUtils;

import com.renteno.rtdispatch.model.StateResult;
import com.renteno.rtdispatch.model.StateSection;

import java.util.AbstractCollection;
import java.util.HashMap;

public class StatusLogActivity extends BaseActivity {

    public TextView logView;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_status_log);
        logView = findViewById(R.id.txtLocationLog);
        // Lets the TextView scroll its own text.
        logView.setMovementMethod(new ScrollingMovementMethod());

        logView.setText("");
        AbstractCollection<StatusEntry> logs = StatusPresenter.statusLog;
        // An exception stops the loop and is logged; entries appended before it stay on screen.
        try {
            for (StatusEntry log : logs) {
                appendStatus(log);
            }
        } catch (Exception e) {
            MiscUtils.logException(e);
        }
    }

    public final void appendStatus(StatusEntry status) {
        logView.append("local-time: " + status.localTime + "\n");
        logView.append("whatsup: " + status.whatsup + "\n");
        // Version 12 with confirm status "ok" renders as "status-version: () => 12" and
        // "confirm-status: (12) => ok".
        logView.append("status-version: () => " + status.statusVersion + "\n");
        logView.append("confirm-status: (" + status.statusVersion + ") => " + status.confirmStatus + "\n");
        logView.append("\n");
        // Entries whose state has no sections get only a blank line; status.state itself must not
        // be null here.
        if (status.state.getSections() == null || status.state.getSections().isEmpty()) {
            logView.append("\n");
        } else {
            // Only the first section is printed; any further sections are not shown.
            StateSection section0 = status.state.getSections().get(0);
            // each line is prefixed with "= " when its flag is set, otherwise "x "
            String body = String.format(
                    StatusEntry.flagPrefix(status, "vehicle_status") + "vehicle_status: %s\n" +
                            StatusEntry.flagPrefix(status, "aliveness_status") + "aliveness_status: %s\n" +
                            StatusEntry.flagPrefix(status, "current_zone") + "current_zone: %s\n" +
                            StatusEntry.flagPrefix(status, "order_in_zone") + "order_in_zone: %s\n" +
                            StatusEntry.flagPrefix(status, "order_next_estimation") + "order_next_estimation: %s\n" +
                            StatusEntry.flagPrefix(status, "dispatch_status") + "dispatch_status: %s\n" +
                            StatusEntry.flagPrefix(status, "summoning_zone") + "summoning_zone: %s\n" +
                            StatusEntry.flagPrefix(status, "summoning_zone_code") + "summoning_zone_code: %s\n" +
                            StatusEntry.flagPrefix(status, "Summoning_command_id") + "Summoning_command_id: %s\n" +
                            StatusEntry.flagPrefix(status, "availability_status") + "availability_status: %s\n" +
                            StatusEntry.flagPrefix(status, "summoning_expire_utc") + "summoning_expire_utc: %s\n" +
                            StatusEntry.flagPrefix(status, "trip_end_allowed_since_utc") + "trip_end_allowed_since_utc: %s\n" +
                            StatusEntry.flagPrefix(status, "redispatch_allowed_since_utc") + "redispatch_allowed_since_utc: %s",
                    section0.getVehicle_status(),
                    section0.getAliveness_status(),
                    section0.getCurrent_zone(),
                    section0.getOrder_in_zone(),
                    section0.getOrder_next_estimation(),
                    section0.getDispatch_status(),
                    section0.getSummoning_zone(),
                    section0.getSummoning_zone_code(),
                    section0.getSummoning_command_id(),
                    section0.getAvailability_status(),
                    section0.getSummoning_expire_utc(),
                    section0.getTrip_end_allowed_since_utc(),
                    section0.getRedispatch_allowed_since_utc()
            );
            logView.append(body + "\n");
        }
        // The separator line keeps consecutive entries apart in the single text block.
        logView.append("___________________\n\n\n");
    }

    /**
     * One status snapshot as shown in the log, with its received state and a set of flagged keys.
     */
    public static final class StatusEntry {
        public String localTime;
        public String whatsup = "";
        public String statusVersion = "";
        public String confirmStatus = "";
        public StateResult state;
        /**
         * Only the presence of a key matters: setFlag stores true and flagPrefix tests for
         * non-null, so a key mapped to any value reads as set.
         */
        public HashMap<String, Object> flags = new HashMap<>();

        @Override
        public final boolean equals(Object o) {
            // Equality is tested against a StateResult rather than another StatusEntry: the two
            // match when the string forms of their first sections are equal, ignoring case.
            if (!(o instanceof StateResult)) {
                return false;
            }
            StateResult anotherState = (StateResult) o;
            if (!this.state.getSections().get(0).toString().equalsIgnoreCase(anotherState.getSections().get(0).toString())) {
                return false;
            }
            return true;
        }

        public final void setFlag(String key) {
            flags.put(key, true);
        }

        /**
         * After setFlag("current_zone") the current_zone line starts with "= "; every key never
         * flagged starts with "x ".
         */
        public static String flagPrefix(StatusEntry t, String key) {
            Object value = t.flags.get(key);
            return value == null ? "x " : "= ";
        }

    }

}
