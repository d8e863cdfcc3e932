/*
 * Base class for tests that need the app's real fused location client with no Play services
 * present. The Robolectric shadow FusedHost takes the place of the internal class zzbp. It records
 * the request, callback and looper the app registers, in static fields that every test can read.
 * signIn waits until the app's final request is registered. fix then delivers a fix through the
 * recorded callback on the recorded looper. The test also subscribes to LocationEvent and collects
 * every non-null location the app posts in fixes, so tests compare what went in with what the app
 * passed on.
 */
package app.core;

import android.location.Location;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.renteno.rtdispatch.MainActivity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import app.events.LocationEvent;
import testsupport.AppTestBase;

/**
 * Signs in through the login screen with location granted and GPS on, while the test plays Play
 * services, the host behind the real fused location client.
 */
@Config(shadows = LocationHostTestBase.FusedHost.class, instrumentedPackages = "com.google.android.gms.internal.location")
public abstract class LocationHostTestBase extends AppTestBase {
    /**
     * Plays the Play services host behind the real fused client (zzbp in play-services-location
     * 21.0.1, which has no host to bind under Robolectric): it keeps the request and the callback
     * the app registers.
     */
    @Implements(className = "com.google.android.gms.internal.location.zzbp")
    public static class FusedHost {
        /**
         * These fields are static because the shadow is created by Robolectric, not by the test;
         * they always hold the latest registration.
         */
        public static LocationRequest request;
        public static LocationCallback callback;
        public static Looper looper;

        @Implementation
        protected Task<Void> requestLocationUpdates(LocationRequest request, LocationCallback callback, Looper looper) {
            FusedHost.request = request;
            FusedHost.callback = callback;
            FusedHost.looper = looper;
            // A completed task lets any success listeners the app attaches run at once.
            return Tasks.forResult(null);
        }

        @Implementation
        protected Task<Void> removeLocationUpdates(LocationCallback callback) {
            // Only the callback now registered is cleared, so removing an older callback does not
            // erase a newer registration.
            if (callback == FusedHost.callback) {
                FusedHost.callback = null;
            }
            return Tasks.forResult(null);
        }
    }

    /** The fixes the app posted (restarts also post cleared ones, left out here). */
    protected final List<Location> fixes = Collections.synchronizedList(new ArrayList<>());

    @Subscribe
    public void onLocation(LocationEvent event) {
        // Null locations are skipped, so fixes holds only real positions.
        if (event.location != null) {
            fixes.add(event.location);
        }
    }

    /** Signs in, then awaits the app's location request to the host. */
    @Override
    protected MainActivity signIn() {
        MainActivity main = super.signIn();
        // Registration comes after sign-in, so events posted during sign-in are not collected.
        EventBus.getDefault().register(this);
        // the tracker switches on 1 s after the sign-in; the vehicle config then restarts it
        awaitClock("the location request with the vehicle config", () -> FusedHost.callback != null
                && FusedHost.request.getIntervalMillis() == 5000);
        return main;
    }

    /** Like await, moving the main looper's clock on by 100 ms each round. */
    protected static void awaitClock(String what, java.util.function.BooleanSupplier condition) {
        await(what, () -> {
            // Each poll moves the main looper's clock on by 100 ms, so delayed posts such as the
            // tracker's start after 1 s run while the test waits.
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            return condition.getAsBoolean();
        });
    }

    /** The host reports one fix to the callback the app registered. */
    protected static void fix(double lat, double lng, boolean mock) {
        Location location = new Location("fused");
        location.setLatitude(lat);
        location.setLongitude(lng);
        location.setTime(System.currentTimeMillis());
        // Accuracy is fixed at 3 m.
        location.setAccuracy(3);
        location.setMock(mock);
        // delivered on the looper the app gave with its request, as Play services does
        LocationCallback callback = FusedHost.callback;
        CountDownLatch delivered = new CountDownLatch(1);
        new Handler(FusedHost.looper).post(() -> {
            callback.onLocationResult(LocationResult.create(Collections.singletonList(location)));
            delivered.countDown();
        });
        // The method returns only after the callback has run, so the assertions that follow see
        // the app's reaction.
        await("the fix delivered", () -> delivered.getCount() == 0);
    }
}
