/*
 * Follows the live log dialog opened from the main menu. Each fix appends a line while the dialog
 * is open. With auto-scroll off, the ScrollView stays at the top after forty more lines; switching
 * it back on scrolls down at the next line. Closing the dialog clears MainActivity.liveLogView, so
 * later fixes add nothing.
 */
package com.renteno.rtdispatch;

import android.app.Dialog;
import android.widget.ScrollView;
import android.widget.Switch;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class LiveLocationLogTest extends MenuScreenTestBase {

    /** Lays the log out and lets a started smooth scroll run to its end. */
    private static void settle(ScrollView scroll) {
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        // Idling lets layout and the scroller's time pass; computeScroll then moves the view to
        // the scroller's current offset.
        scroll.computeScroll();
    }

    @Test
    public void eachLocationEventAddsALineWhileTheDialogIsOpen() {
        MainActivity main = signIn();
        shadowOf(main).clickMenuItem(R.id.live_log);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        TextView text = dialog.findViewById(R.id.live_log_text);
        ScrollView scroll = dialog.findViewById(R.id.live_log_scroll);

        fix(32.05, 34.80);
        fix(32.0501, 34.8001);
        String[] lines = text.getText().toString().split("\n");
        assertEquals(2, lines.length);
        // A date, a time, the coordinates as doubles print them (34.80 prints as 34.8), then the
        // 0.0p field.
        assertTrue(lines[0], lines[0].matches("\\d\\d/\\d\\d/\\d{4} \\d\\d:\\d\\d:\\d\\d 32.05,34.8 0.0p"));
        assertTrue(lines[1], lines[1].endsWith(" 32.0501,34.8001 0.0p"));

        Switch autoScroll = dialog.findViewById(R.id.live_log_autoscroll);
        autoScroll.performClick();
        assertFalse(main.autoScroll);
        // The later scroll check passing after one more line shows forty lines overflow the view,
        // so an offset of 0 here comes from auto-scroll being off.
        for (int i = 0; i < 40; i++) {
            fix(32.05 + i / 1000.0, 34.80);
        }
        settle(scroll);
        assertEquals(0, scroll.getScrollY());
        autoScroll.performClick();
        assertTrue(main.autoScroll);
        fix(32.1, 34.80);
        settle(scroll);
        assertTrue(scroll.getScrollY() > 0);

        dialog.findViewById(R.id.live_log_close).performClick();
        ShadowLooper.idleMainLooper();
        assertFalse(dialog.isShowing());
        assertNull(main.liveLogView);
        // The length is taken before the next fix to show the closed dialog's text no longer
        // grows.
        int shown = text.getText().length();
        fix(32.2, 34.80);
        assertEquals(shown, text.getText().length());
    }
}
