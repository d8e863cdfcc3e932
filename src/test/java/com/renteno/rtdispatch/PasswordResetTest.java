/*
 * Opens the reset screen from the login link and tries three inputs. A blank address is refused on
 * the field with no request. An unknown address shows the failure dialog and leaves the screen
 * open. A known address shows the success dialog and finishes the screen.
 */
package com.renteno.rtdispatch;

import android.app.Activity;
import android.widget.EditText;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Job 4: the password reset from the login screen's link. */
public class PasswordResetTest extends AccountTestBase {

    @Test
    public void resetSendsTheAddressAndShowsTheServersAnswer() {
        click(loginScreen(), "Forgot password?");
        Activity reset = screen();
        assertTrue(String.valueOf(reset), reset instanceof PasswordResetActivity);

        // A single space is refused like an empty entry, so the entry is checked after trimming.
        type(reset, R.id.email, " ");
        click(reset, "Reset password");
        assertEquals("Enter your e-mail address.", String.valueOf(((EditText) reset.findViewById(R.id.email)).getError()));
        assertTrue(server.received("/api/aviauth/resetpassword").isEmpty());

        type(reset, R.id.email, "nobody@fleet.example");
        click(reset, "Reset password");
        assertEquals("The password could not be reset.", awaitDialog());
        ok();
        // After a failure the screen stays open so the driver can try another address.
        assertFalse(reset.isFinishing());

        type(reset, R.id.email, "driver1@fleet.example");
        click(reset, "Reset password");
        assertEquals("A password reset e-mail has been sent.", awaitDialog());
        // This is index 1 because the unknown address was the first request; the blank one never
        // reached the server.
        assertEquals("driver1@fleet.example", server.received("/api/aviauth/resetpassword").get(1).get("email").getAsString());
        ok();
        assertTrue(reset.isFinishing());
    }
}
