/*
 * Checks the location tracking that starts after sign-in. The request the app sends to the fused
 * host must carry the vehicle config's intervals and distance. Fixes delivered through that host
 * must come back as LocationEvents. A fix that moves less than the minimum distance is replaced by
 * the previous fix, and mock fixes are dropped. Every check goes through the fixes list that
 * LocationHostTestBase fills.
 */
package app.core;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.widget.EditText;

import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.renteno.rtdispatch.LoginActivity;
import com.renteno.rtdispatch.R;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

import testsupport.AppTestBase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job: location tracking after sign-in, with Play services' fused provider played by the test. */
public class LocationTrackerTest extends LocationHostTestBase {

    @Test
    public void signInRequestsUpdatesAndFixesBecomeLocationEvents() {
        signIn();
        LocationRequest request = FusedHost.request;
        // api/vps/VehicleConfig of the stand-in: upper 5000 ms, lower 2000 ms, 5 m
        assertEquals(5000, request.getIntervalMillis());
        assertEquals(2000, request.getMinUpdateIntervalMillis());
        assertEquals(5f, request.getMinUpdateDistanceMeters(), 0f);

        // Events posted before this point are cleared, so index 0 is this test's first fix.
        fixes.clear();
        fix(32.00, 34.75, false);
        assertEquals(1, fixes.size());
        Location first = fixes.get(0);
        assertEquals(32.00, first.getLatitude(), 1e-9);
        // 0.000005 degrees of latitude times roughly 111 km per degree comes to about 0.56 m,
        // which is under the 5 m minimum.
        fix(32.000005, 34.75, false); // about 0.6 m: the older fix stays
        // The second event carries the same Location object as the first, not the new fix.
        assertSame(first, fixes.get(1));
        fix(32.06, 34.80, true); // a mock fix is dropped
        // The count stays at 2, so no event was posted for the mock fix.
        assertEquals(2, fixes.size());
    }
}
