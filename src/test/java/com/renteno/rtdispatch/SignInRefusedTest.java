/*
 * Checks the messages a refused sign-in shows and the local checks that stop a sign-in early. A
 * result code without a server message is shown with the device id, while code 412 with a message
 * shows that message instead. After each refusal the sign-in button stays enabled and the screen
 * stays open. A blank username and a short password mark their fields, and location turned off or
 * fine-location permission denied each show a message with no gettokenEx sent.
 */
package com.renteno.rtdispatch;

import android.Manifest;
import android.app.Activity;
import android.provider.Settings;
import android.widget.EditText;

import com.google.gson.JsonObject;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 1's refusals: each server result code shows its token_result_* message; the checks before the request stop it. */
public class SignInRefusedTest extends AccountTestBase {

    @Test
    public void eachResultCodeShowsItsMessage() {
        // The expected text shows this id as a1 b2, so the hyphen becomes a space when the id is
        // displayed.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "a1-b2");
        Activity login = loginScreen();
        // The wrong password gives code 1 with no server message, so the device id is appended.
        assertEquals("Sign-in refused (code 1). Device id: a1 b2", refused(login, "wrong-pass"));
        JsonObject refusal = new JsonObject();
        refusal.addProperty("result", "412");
        refusal.addProperty("message", "Vehicle is not registered");
        // The refusal is attached to the first account, so the next sign-in with the right
        // password is refused with code 412 and its message.
        server.data().getAsJsonArray("accounts").get(0).getAsJsonObject().add("refusal", refusal);
        assertEquals("Sign-in refused (code 412): Vehicle is not registered", refused(login, "driver-pass-1"));
        // The same attached object now answers code 5; its message is still set but is not shown,
        // so the message text appears for 412 and not for 5.
        refusal.addProperty("result", "5");
        assertEquals("Sign-in refused (code 5). Device id: a1 b2", refused(login, "driver-pass-1"));
        assertTrue(login.findViewById(R.id.login).isEnabled() && !login.isFinishing());
    }

    @Test
    public void blankUserShortPasswordGpsOffAndNoPermissionStopBeforeTheRequest() {
        Activity login = loginScreen();
        // Five characters is one short of the minimum of six, and one click sets both field
        // errors.
        signIn(login, "  ", "12345");
        assertEquals("Enter a username.", String.valueOf(((EditText) login.findViewById(R.id.username)).getError()));
        assertEquals("The password must have at least 6 characters.", String.valueOf(((EditText) login.findViewById(R.id.password)).getError()));
        Settings.Secure.putInt(app.getContentResolver(), Settings.Secure.LOCATION_MODE, Settings.Secure.LOCATION_MODE_OFF);
        assertEquals("GPS is off. Turn on location to sign in.", refused(login, "driver-pass-1"));
        Settings.Secure.putInt(app.getContentResolver(), Settings.Secure.LOCATION_MODE, Settings.Secure.LOCATION_MODE_HIGH_ACCURACY);
        shadowOf(app).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        assertEquals("Location permission is needed to sign in.", refused(login, "driver-pass-1"));
        // None of the four cases reached the server.
        assertTrue(server.received("/api/aviauth/gettokenEx").isEmpty());
    }
}
