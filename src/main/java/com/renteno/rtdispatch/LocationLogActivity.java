/*
 * Displays a scrolling on-screen log that grows as LogFileError events arrive on the event bus.
 * Menu actions show the active location and channel-timeout settings, copy the log, toggle
 * auto-scroll, and pick which log types Logger has enabled. The activity registers with the bus in
 * onResume and unregisters in onPause, so events reach it only between those calls. Each accepted
 * event is posted to the UI thread as a LogEventTask that carries this activity.
 */
package com.renteno.rtdispatch;

import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import app.api.ApiResult;
import app.api.AuthChannel;
import app.api.AvailabilityChannel;
import app.api.AviChannel;
import app.api.VpsChannel;
import app.core.MainApplication;
import app.core.PermissionUtils;
import org.greenrobot.eventbus.Subscribe;
import app.events.EventBusHelper;
import app.core.CancelClickListener;
import app.dialogs.GateDialog;
import gate.LogTypeChoiceListener;
import app.holder.LogFileError;
import log.LogEventTask;
import app.support.Logger;
import app.ui.BaseActivity;

import com.renteno.rtdispatch.core.App;

import java.util.Set;

public class LocationLogActivity extends BaseActivity {
    public final static int DEFAULT_MODE = 0;
    public TextView logText;
    public ScrollView logScroll;
    /**
     * Starts true and mirrors the checked state of the mnu_scrollable item; appendLog reads it to
     * decide whether to jump to the bottom.
     */
    public boolean autoScroll = true;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_location_log);

        logText = findViewById(R.id.txtLocationLog);
        logScroll = findViewById(R.id.logScroll);
    }

    @Override
    public final boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_location, menu);

        // The checkbox is set from autoScroll each time the menu is built, so a rebuilt menu shows
        // the current setting.
        menu.findItem(R.id.mnu_scrollable).setChecked(this.autoScroll);

        return true;
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here.
        int id = item.getItemId();

        if (id == R.id.gps_cfg) {
            // Builds a multi-line text from the App config's interval and displacement values,
            // then each API channel's default timeout, and shows it in a dialog.
            String cfg = "";

            cfg += "Max-Interval: " + ((App) MainApplication.instance).config.maxIntervalMs + "\n";
            cfg += "Min-Interval: " + ((App) MainApplication.instance).config.minIntervalMs + "\n";
            cfg += "Displacement: " + ((App) MainApplication.instance).config.minDisplacementMeters + "\n\n";
            cfg += "Channel_Timeout_AVI: " + AviChannel.INSTANCE.getDefaultTimeout() + "\n";
            cfg += "Channel_Timeout_Auth: " + AuthChannel.INSTANCE.getDefaultTimeout() + "\n";
            cfg += "Channel_Timeout_VPS: " + VpsChannel.INSTANCE.getDefaultTimeout() + "\n";
            cfg += "Channel_Timeout_Availability: " + AvailabilityChannel.INSTANCE.getDefaultTimeout();

            GateDialog.show(this, "In use Config values", cfg, null);
        } else if (id == R.id.log_mnu_copy) {
            // Gets a handle to the clipboard service.
            String clipboardedText = logText.getText().toString();

            // Copies the text currently shown in the view, including anything appended since the
            // screen opened, unless it was cleared.
            ClipboardManager clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
            ClipData clip = ClipData.newPlainText("Log Center", clipboardedText);

            clipboard.setPrimaryClip(clip);

            Toast.makeText(this, "Copied to clipboard.", Toast.LENGTH_SHORT).show();
        } else if (id == R.id.mnu_scrollable) {
            // Checkable menu items do not toggle themselves on click, so the check is flipped
            // first and then read back into autoScroll.
            item.setChecked(!item.isChecked());
            this.autoScroll = item.isChecked();
        } else if (id == R.id.mnu_log_filter) {
            // One pass over the key set fills both arrays, so index i in items and checkedItems
            // refers to the same log type; a null value shows as unchecked.
            final Set<String> keys = Logger.logEnabled.keySet();
            final String[] items = new String[keys.size()];
            final boolean[] checkedItems = new boolean[keys.size()];
            int i = 0;

            for (String x : keys) {
                Boolean logValue = Logger.logEnabled.get(x);
                items[i] = x;
                checkedItems[i] = Boolean.TRUE.equals(logValue);
                i++;
            }

            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("Select log type");
            // The listener gets the same items array, so click indices line up with these names.
            builder.setMultiChoiceItems(items, checkedItems, new LogTypeChoiceListener(items));
            builder.setNegativeButton(R.string.close, new CancelClickListener());

            Dialog dialog = builder.create();
            // Touches outside the dialog do not dismiss it; the Close button does.
            dialog.setCanceledOnTouchOutside(false);
            dialog.show();
        }

        // Every branch falls through to the base class, so its return value is used even for items
        // handled here.
        return super.onOptionsItemSelected(item);
    }

    /**
     * Sends the log by email to a fixed support address through the app's main controller.
     */
    public void onEmail(View v) {
        ((App) MainApplication.instance).mainController.emailLogSender.sendEmail("support@helpdesk.example");
    }

    public void onClear(View v) {
        // Clears only the on-screen text.
        logText.setText("");
    }

    public final void appendLog(String newLog) {
        // Each entry gets its own line; with autoScroll off, the scroll position is left where the
        // user put it.
        logText.append(newLog + "\n");

        if (!autoScroll)
            return;

        logScroll.fullScroll(View.FOCUS_DOWN);
    }

    @Subscribe
    public void onGeneralLogEvent(LogFileError e) {
        // Events are skipped while the application is exiting, unless it is also marked paused.
        if (MainApplication.exiting && !MainApplication.paused)
            return;

        // A plain @Subscribe runs on the posting thread, which may not be the UI thread, so the
        // view update is posted to the UI thread.
        PermissionUtils.runOnUiThreadSafely(this, new LogEventTask(1, this, e));
    }

    @Override
    public final void onApiResult(String api_url, ApiResult result) {

    }

    @Override
    public final void onPause() {
        super.onPause();
        // Pairs with the registration in onResume, so a paused activity receives no log events.
        EventBusHelper.unregister(this);
    }

    @Override
    public final void onResume() {
        super.onResume();
        // Registering only if absent avoids a duplicate subscription when resume runs while
        // already registered.
        EventBusHelper.registerIfAbsent(this);
    }
}
