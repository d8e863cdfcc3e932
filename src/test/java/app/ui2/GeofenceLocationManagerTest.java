/*
 * Signs in and sends two fixes, checking the LocationRequest that FusedHost received last after
 * each one. Inside HOT1 the zone's bounds of 1000 to 2000 ms and 1 m apply. Outside it, the
 * vehicle config's 2000 to 5000 ms and the settings' 5 m come back.
 */
package app.ui2;

import com.google.android.gms.location.LocationRequest;

import org.junit.Test;

import app.core.LocationHostTestBase;

import static org.junit.Assert.assertEquals;

/** Job: a HotGeofence zone applies its location bounds while the vehicle is inside it. */
public class GeofenceLocationManagerTest extends LocationHostTestBase {

    @Test
    public void enteringTheHotZoneAppliesItsBoundsAndLeavingRestoresTheSettings() {
        signIn();
        fix(32.0505, 34.8005, false); // inside HOT1: 1000-2000 ms, 1 m
        LocationRequest hot = FusedHost.request;
        // The interval takes the upper bound, 2000, and the minimum update interval takes the
        // lower bound, 1000.
        assertEquals(2000, hot.getIntervalMillis());
        assertEquals(1000, hot.getMinUpdateIntervalMillis());
        assertEquals(1f, hot.getMinUpdateDistanceMeters(), 0f);
        fix(32.00, 34.75, false); // outside: the vehicle config's 2000-5000 ms, 5 m from the settings
        LocationRequest restored = FusedHost.request;
        assertEquals(5000, restored.getIntervalMillis());
        assertEquals(2000, restored.getMinUpdateIntervalMillis());
        assertEquals(5f, restored.getMinUpdateDistanceMeters(), 0f);
    }
}
