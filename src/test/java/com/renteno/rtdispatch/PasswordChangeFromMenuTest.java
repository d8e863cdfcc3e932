/*
 * Signs in, opens the password change from the main screen's menu, and changes the password. Here
 * needLogin is false, so after the confirmation dialog the app itself sends a second gettokenEx
 * with the new hash for the same user. The sticky DeviceInfo event must then hold a fresh token
 * that the server maps to driver1, and the change screen must finish.
 */
package com.renteno.rtdispatch;

import android.app.Activity;

import com.google.gson.JsonObject;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;

import java.util.List;

import app.events.DeviceInfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 3: the password change from the main menu signs in again with the new password. */
public class PasswordChangeFromMenuTest extends AccountTestBase {

    @Test
    public void changeFromMainMenuSignsInAgainWithTheNewPassword() throws Exception {
        signIn(loginScreen(), DRIVER, PASSWORD);
        Activity main = awaitScreen();
        assertTrue(String.valueOf(main), main instanceof MainActivity);
        // This token is kept so the wait below can tell the renewed token from the first one.
        String firstToken = EventBus.getDefault().getStickyEvent(DeviceInfo.class).accessToken;

        shadowOf(main).clickMenuItem(R.id.change_password);
        Activity change = screen();
        assertTrue(String.valueOf(change), change instanceof PasswordChangeActivity);
        assertFalse(((PasswordChangeActivity) change).needLogin);
        type(change, R.id.old_password, "driver-pass-1");
        type(change, R.id.new_password, "fresh-pass-2");
        type(change, R.id.confirm_password, "fresh-pass-2");
        click(change, "Change password");
        assertEquals("Your password has been changed.", awaitDialog());
        ok();

        // Index 0 of this list is the first sign-in with the old password, and index 1 is the
        // re-sign-in that the change triggered.
        List<JsonObject> signIns = server.received("/api/aviauth/gettokenEx");
        // Both conditions are awaited because the second request can be recorded before the new
        // token reaches the bus.
        await("the new sign-in", () -> signIns.size() == 2
                && !firstToken.equals(EventBus.getDefault().getStickyEvent(DeviceInfo.class).accessToken));
        assertEquals(sha256("fresh-pass-2"), signIns.get(1).get("password_hash").getAsString());
        assertEquals("driver1", signIns.get(1).get("username").getAsString());
        String newToken = EventBus.getDefault().getStickyEvent(DeviceInfo.class).accessToken;
        // The new token must belong to the same user on the server's side.
        assertEquals("driver1", server.tokens.get(newToken));
        assertTrue(change.isFinishing());
    }
}
