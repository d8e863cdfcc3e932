/*
 * Checks the floating overlay that stands in for the main screen while it is in the background.
 * The test signs in with the foreground service running, then pauses and stops the main activity
 * so that the overlay window appears. It compares the overlay's fields with the main screen's
 * fields as the server's status changes. Availability and status changes made through the overlay
 * must reach the server and the main screen alike. Overlay windows are found through the shadow
 * window manager's list of added views. Resuming the activity must remove the overlay, and a
 * double tap on the overlay must remove it and bring a screen to the front.
 */
package app.api;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Switch;
import android.widget.TextView;

import com.galravan.lib.mobile.agiledroid.ForegroundService;
import com.galravan.lib.mobile.agiledroid.MainEmptyActivity;
import com.google.gson.JsonObject;
import com.renteno.rtdispatch.MainActivity;
import com.renteno.rtdispatch.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;

import androidx.appcompat.app.AlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

import testsupport.AppTestBase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class OverlayControllerTest extends AppTestBase {

    /** Signs in through the login screen with the foreground service running, as the host starts it. */
    private ActivityController<MainActivity> signInWithService() {
        setUpDevice();
        Activity login = launch();
        // Login starts the foreground service by intent; Robolectric does not run it, so the test
        // builds that exact intent into the service and runs create and one start command.
        Robolectric.buildService(ForegroundService.class, shadowOf(app).getNextStartedService()).create().startCommand(0, 1);
        signIn(login, DRIVER, PASSWORD);
        // setup runs create, start and resume, and visible attaches the decor view so that its
        // text fields can be read.
        return Robolectric.buildActivity(MainActivity.class, awaitMain()).setup().visible();
    }

    private List<View> windows() {
        // Each view the app added through the window manager is one window; the overlay is one of
        // them.
        return ((ShadowWindowManagerImpl) Shadow.extract(app.getSystemService(Context.WINDOW_SERVICE))).getViews();
    }

    private View overlay() {
        // The clock moves on 300 ms first, giving any delayed showing of the overlay time to run
        // before the windows are searched.
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
        for (View window : windows()) {
            // The overlay is recognised as the window that holds a qnumber view; null means no
            // overlay is shown.
            if (window.findViewById(R.id.qnumber) != null) {
                return window;
            }
        }
        return null;
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static void tap(View view) {
        long now = SystemClock.uptimeMillis();
        // A down and an up at the same instant and point form a single tap; two calls in a row
        // make a double tap.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 10, 10, 0));
    }

    @Test
    public void overlayMirrorsTheMainScreenInTheBackground() {
        // summoned: the offer is valid for 10 minutes
        SimpleDateFormat utc = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
        // The server's times are UTC strings without a zone suffix, so the formatter's zone is set
        // explicitly.
        utc.setTimeZone(TimeZone.getTimeZone("UTC"));
        JsonObject status = server.data().getAsJsonArray("statusSections").get(0).getAsJsonObject();
        // The expiry is set to now plus 600000 ms, that is 10 minutes, which gives the "valid for"
        // field something to show.
        status.addProperty("summoning_expire_utc", utc.format(new Date(System.currentTimeMillis() + 600000)));
        ActivityController<MainActivity> main = signInWithService();
        View screen = main.get().getWindow().getDecorView();
        await("status on the main screen", () -> text(screen, R.id.position_queue).equals("2")
                && screen.findViewById(R.id.valid_for).getVisibility() == View.VISIBLE);
        assertEquals("", text(screen, R.id.required_action));

        // Pausing and stopping sends the main screen to the background, which is what brings up
        // the overlay.
        main.pause().stop();
        View overlay = overlay();
        assertNotNull("overlay shown", overlay);
        // no required action: the queue number takes its place, blinking red for the second place
        TextView queue = overlay.findViewById(R.id.qnumber);
        assertEquals(View.VISIBLE, queue.getVisibility());
        assertEquals(View.GONE, overlay.findViewById(R.id.required_action).getVisibility());
        assertEquals("2", queue.getText().toString());
        // The queue number starts red and changes colour within 500 ms, which shows that it blinks
        // rather than staying red.
        assertEquals(Color.RED, queue.getCurrentTextColor());
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        assertNotEquals(Color.RED, queue.getCurrentTextColor());
        assertEquals(text(screen, R.id.valid_for), text(overlay, R.id.valid_for));
        Switch availability = overlay.findViewById(R.id.vehicle_availability);
        assertTrue(availability.isChecked());
        assertEquals(text(screen, R.id.vehicle_availability), availability.getText().toString());

        // switching off in the overlay asks the same question as the main screen, then tells the server
        availability.performClick();
        // The switch stays on after the click, because switching off waits for the confirmation
        // dialog.
        assertTrue(availability.isChecked());
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        await("availability sent", () -> !server.received("/api/avi/SetVehicleAvailability").isEmpty());
        // Only after the positive button does the server receive available=false.
        assertEquals("false", server.received("/api/avi/SetVehicleAvailability").get(0).get("available").getAsString());

        // the server allows a redispatch: the button replaces the required action and "valid for"
        status.addProperty("redispatch_allowed_since_utc", "2026-01-01T00:00:00");
        // Raising the status version makes the server report a new status, so the app fetches the
        // redispatch field.
        server.statusVersion++;
        await("redispatch button", () -> overlay.findViewById(R.id.btnRedispatch).getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.btnRedispatch).getVisibility());
        assertEquals(View.GONE, overlay.findViewById(R.id.valid_for).getVisibility());

        main.start().resume();
        // Bringing the activity back to the front removes the overlay window.
        assertFalse("hidden on return", windows().contains(overlay));

        main.pause().stop();
        // A new overlay view is shown on the next stop, which is why the test looks it up again.
        View again = overlay();
        assertTrue(windows().contains(again));
        // The list of started activities is cleared, so the next started intent can only come from
        // the double tap.
        shadowOf(app).clearNextStartedActivities();
        tap(again);
        tap(again);
        assertFalse("dismissed by a double tap", windows().contains(again));
        Intent front = shadowOf(app).getNextStartedActivity();
        assertEquals(MainEmptyActivity.class.getName(), front.getComponent().getClassName());
        // The activity brought to the front carries the signed-in user name as the "user" extra.
        assertEquals("user", front.getStringExtra("user"));
    }
}
