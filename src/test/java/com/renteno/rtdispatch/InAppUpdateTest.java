/*
 * Exercises the login screen's update check through LoginActivity.updateManager. With no Play
 * Store on the device, the check fails with an error dialog. That dialog's retry fetches the store
 * page from the fake server, finds a newer version and, on confirm, starts a VIEW intent aimed at
 * the store app. The second test feeds the update flow's activity result and a FAILED install
 * state by hand. Sign-in must be disabled while downloading and enabled again after the failure,
 * and the snackbar text must follow each state.
 */
package com.renteno.rtdispatch;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.google.android.play.core.install.InstallState;
import com.google.android.play.core.install.model.InstallStatus;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import app.support.PreferenceSettings;
import testsupport.AppTestBase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 9: the in-app update at login, with no Play Store on the device, and the install states the Play Store reports. */
public class InAppUpdateTest extends AppTestBase {

    /**
     * The id must exist in the shown dialog; otherwise the cast view is null and this throws a
     * NullPointerException.
     */
    private static String text(AlertDialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    private static String snackbar(LoginActivity login) {
        // The snackbar text is set by posted work, so the looper is idled before it is read.
        ShadowLooper.idleMainLooper();
        return ((TextView) login.updateManager.snackbar.getView().findViewById(com.google.android.material.R.id.snackbar_text)).getText().toString();
    }

    @Test
    public void noPlayStoreShowsErrorWhoseRetryChecksTheStorePage() {
        setUpDevice();
        // Pointing the store page at the fake server lets the retry's request be checked below.
        PreferenceSettings.instance.put("storePageUrl", server.url() + "store/apps/details");
        // newer than the installed 1.5.6 part by part, though "110" is below "156"
        server.data().addProperty("storeVersion", "1.10");
        LoginActivity login = (LoginActivity) launch();
        AlertDialog error = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(app.getString(R.string.automatic_update_error), text(error, androidx.appcompat.R.id.alertTitle));
        assertTrue(text(error, android.R.id.message).startsWith("-9"));
        // A failed check must not block sign-in.
        assertTrue(login.loginButton.isEnabled());

        error.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The retry runs off the main thread, so the test waits until a new dialog replaces the
        // error dialog.
        await("the store's newer version prompt", () -> ShadowDialog.getLatestDialog() != error);
        assertEquals("com.renteno.rtdispatch", server.received("/store/apps/details").get(0).get("id").getAsString());
        AlertDialog prompt = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(app.getString(R.string.update_app), text(prompt, android.R.id.message));
        prompt.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        Intent store = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("com.android.vending", store.getPackage());
        // The store intent carries the public store address, not the fake server page used for the
        // version check.
        assertEquals("https://play.google.com/store/apps/details?id=com.renteno.rtdispatch", store.getDataString());
    }

    @Test
    public void acceptedUpdateHoldsSignInUntilTheInstallFails() {
        LoginActivity login = (LoginActivity) launch();
        // The Play Store's update dialog returns to the request code the app gave it, then reports install states.
        login.onActivityResult(1004, Activity.RESULT_OK, null);
        assertFalse(login.loginButton.isEnabled());
        assertEquals(app.getString(R.string.update_downloading), snackbar(login));
        // A hand-built state with status FAILED drives the listener directly; its byte counts and
        // error code are not checked.
        login.updateManager.onStateUpdate(new InstallState() {
            public int installErrorCode() { return 0; }
            public int installStatus() { return InstallStatus.FAILED; }
            public long bytesDownloaded() { return 0; }
            public long totalBytesToDownload() { return 0; }
            public String packageName() { return "com.renteno.rtdispatch"; }
        });
        assertTrue(login.loginButton.isEnabled());
        assertEquals(app.getString(R.string.update_failed), snackbar(login));
    }
}
