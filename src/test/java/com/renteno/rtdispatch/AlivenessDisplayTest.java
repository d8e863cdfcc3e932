/*
 * Signs in and waits for Waiting, then sets the fake server's status section to Warning, raises
 * statusVersion to 2 and denies location permission. The main screen must show Disconnected with
 * the permission reason in the not_connected colour. After permission is granted again and GPS is
 * turned off, the reason changes to the GPS message.
 */
package com.renteno.rtdispatch;

import android.Manifest;
import android.content.Context;
import android.location.LocationManager;

import android.widget.TextView;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class AlivenessDisplayTest extends SignedInScreen {
    @Test
    public void alivenessStateShowsDisconnectedReasonAndColour() {
        MainActivity main = signIn();
        await("the first status", () -> text(main, R.id.current_status).equals("Waiting"));
        TextView action = main.findViewById(R.id.required_action);
        section().addProperty("aliveness_status", "Warning");
        // The section edit is paired with a higher statusVersion than before.
        server.statusVersion = 2;
        shadowOf(app).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        await("the disconnected state", () -> text(main, R.id.current_status).equals("Disconnected")
                && text(main, R.id.required_action).equals("Location permission is not granted."));
        // The expected colour is resolved through the activity's resources.
        assertEquals(main.getResources().getColor(R.color.not_connected), action.getCurrentTextColor());
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        // Only the GPS provider is turned off, which changes the reason without a new status from
        // the server.
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        await("the GPS reason", () -> text(main, R.id.required_action).equals("GPS is off."));
    }
}
