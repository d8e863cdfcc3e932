/*
 * A base for the account screens that keeps the activity on top in shown and moves it forward as
 * the app starts new ones. It drives each lifecycle by hand in Android's order. The helpers type
 * into fields, click buttons by label, confirm dialogs and read dialog messages. The dialog
 * helpers reset ShadowDialog first, so that a dialog shown earlier is not taken for the next one.
 */
package com.renteno.rtdispatch;

import android.app.Activity;
import android.content.Intent;
import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Base64;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import com.galravan.lib.mobile.agiledroid.MainEmptyActivity;

import testsupport.AppTestBase;

import static org.robolectric.Shadows.shadowOf;

/** The account screens' tests: a device with location on and permitted, and the login screen's fields. */
abstract class AccountTestBase extends AppTestBase {

    /**
     * Runs before every test, so each screen starts on a device that is already set up.
     */
    @Before
    public void deviceReady() {
        setUpDevice();
    }

    /** The screen on top. */
    protected ActivityController<? extends Activity> shown;

    /**
     * Opens the next screen the app started, as Android does: the system's permission prompts (the
     * host's part) are passed over, the screen below is paused and stopped, or destroyed once finished.
     */
    protected Activity screen() {
        // Idling first lets pending startActivity calls be recorded before the queue is read.
        ShadowLooper.idleMainLooper();
        Intent intent;
        // The loop drains intents that have no component and returns null once the queue is empty.
        do {
            intent = shadowOf(app).getNextStartedActivity();
        } while (intent != null && intent.getComponent() == null);
        if (intent == null) {
            return null;
        }
        // The old screen is paused before the new one is created, and stopped only once the new
        // one is visible. It is destroyed only if it called finish.
        ActivityController<? extends Activity> below = shown;
        if (below != null) {
            below.pause();
        }
        try {
            // The class is resolved by name, and a missing class fails the test through an
            // AssertionError.
            shown = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent);
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
        shown.setup().visible();
        if (below != null) {
            below.stop();
            if (below.get().isFinishing()) {
                below.destroy();
            }
        }
        return shown.get();
    }

    /** Awaits the next screen the app opens. */
    protected Activity awaitScreen() {
        await("a screen", () -> {
            Intent intent;
            // Intents with components are peeked, not taken, so screen() can still take them. Only
            // intents without a component are consumed here.
            while ((intent = shadowOf(app).peekNextStartedActivity()) != null && intent.getComponent() == null) {
                shadowOf(app).getNextStartedActivity();
            }
            return intent != null;
        });
        return screen();
    }

    /** Starts the launcher activity as the launcher does and returns the screen it opens. */
    protected Activity loginScreen() {
        // The launcher's controller becomes shown first, so screen() pauses and stops it as the
        // screen below.
        shown = Robolectric.buildActivity(MainEmptyActivity.class, launcher()).setup();
        return screen();
    }

    protected static void type(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    /** Signs in as driver1 and returns the message of the alert that refuses it. */
    protected static String refused(Activity login, String password) {
        // The reset makes shownDialog wait for the refusal alert instead of returning an older
        // dialog.
        ShadowDialog.reset();
        signIn(login, "driver1", password);
        return shownDialog();
    }

    /** Clicks the button or link showing this text, as the user does. */
    protected static void click(Activity screen, String text) {
        ArrayList<View> found = new ArrayList<>();
        // FIND_VIEWS_WITH_TEXT matches without regard to case and on part of the text, so the
        // check below keeps only clickable views whose full text is equal.
        screen.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        for (View view : found) {
            if (view.isClickable() && text.equals(String.valueOf(((TextView) view).getText()))) {
                view.performClick();
                return;
            }
        }
        throw new AssertionError("no button " + text);
    }

    /** Clicks OK on the dialog shown last. */
    protected static void ok() {
        ((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling runs the work the click handler posted.
        ShadowLooper.idleMainLooper();
    }

    protected static String sha256(String text) throws Exception {
        // This hashes the UTF-8 bytes with SHA-256 and encodes them as padded standard Base64, so
        // the 32-byte digest always becomes 44 characters.
        return Base64.getEncoder().encodeToString(MessageDigest.getInstance("SHA-256").digest(text.getBytes(StandardCharsets.UTF_8)));
    }

    /** The message of the next dialog the app shows. */
    protected static String awaitDialog() {
        ShadowDialog.reset();
        return shownDialog();
    }

    /** The message of the dialog shown last, once one is shown. */
    protected static String shownDialog() {
        // The wait lasts until the dialog is showing, then its message is read from the
        // android.R.id.message view.
        await("a dialog", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString();
    }
}
