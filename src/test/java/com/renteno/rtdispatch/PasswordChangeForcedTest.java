/*
 * Flags the first account so the server demands a password change. It then checks that sign-in
 * lands on PasswordChangeActivity with needLogin set, and that a mismatched confirmation is
 * refused on the field with no request sent. A matching change must store the new hash and send
 * the driver back to LoginActivity, where the new password signs in.
 */
package com.renteno.rtdispatch;

import android.app.Activity;
import android.widget.EditText;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Job 2: the server's result 100 forces a password change, which then returns to the login screen. */
public class PasswordChangeForcedTest extends AccountTestBase {

    @Test
    public void result100OpensPasswordChangeAndAValidChangeReturnsToLogin() throws Exception {
        // Setting mustChangePassword on the account before sign-in makes the server answer with
        // result 100.
        server.data().getAsJsonArray("accounts").get(0).getAsJsonObject().addProperty("mustChangePassword", true);
        signIn(loginScreen(), DRIVER, PASSWORD);
        Activity change = awaitScreen();
        assertTrue(String.valueOf(change), change instanceof PasswordChangeActivity && ((PasswordChangeActivity) change).needLogin);

        type(change, R.id.old_password, "driver-pass-1");
        type(change, R.id.new_password, "fresh-pass-2");
        // This differs from the new password, so the first click must stop at the confirmation
        // check.
        type(change, R.id.confirm_password, "fresh-pass-3");
        click(change, "Change password");
        assertEquals("The confirmation does not match the new password.",
                String.valueOf(((EditText) change.findViewById(R.id.confirm_password)).getError()));
        // No request means the mismatch was caught before anything was sent.
        assertTrue(server.received("/api/aviauth/changepassword").isEmpty());

        type(change, R.id.confirm_password, "fresh-pass-2");
        click(change, "Change password");
        assertEquals("Your password has been changed.", awaitDialog());
        // The server keeps a hash per user, so the entry for driver1 must equal sha256 of the new
        // password and not its text.
        assertEquals(sha256("fresh-pass-2"), server.passwords.get("driver1"));
        ok();
        Activity login = screen();
        // The change screen must be finishing, not just covered by the login screen.
        assertTrue(String.valueOf(login), login instanceof LoginActivity && change.isFinishing());
        signIn(login, "driver1", "fresh-pass-2");
        Activity main = awaitScreen();
        assertTrue(String.valueOf(main), main instanceof MainActivity);
    }
}
