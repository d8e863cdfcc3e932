package testsupport;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.provider.Settings;
import android.widget.EditText;
import android.widget.TextView;

import app.api.TaskLauncher;
import app.events.EventBusHelper;
import com.google.android.gms.location.LocationResult;
import app.support.PreferenceSettings;

import com.galravan.lib.mobile.agiledroid.MainEmptyActivity;
import com.renteno.rtdispatch.LoginActivity;
import com.renteno.rtdispatch.MainActivity;
import com.renteno.rtdispatch.R;
import com.renteno.rtdispatch.core.App;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.time.Duration;
import java.util.Collections;
import java.util.function.BooleanSupplier;

import stubs.DispatchServer;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Runs the app under Robolectric against the stand-in dispatch server, reached through the app's
 * own client settings, as a device set up for a client would.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    protected DispatchServer server;
    protected App app;

    @Before
    public void startServer() throws Exception {
        server = DispatchServer.start();
        app = (App) RuntimeEnvironment.getApplication();
        PreferenceSettings settings = PreferenceSettings.instance;
        for (String key : new String[]{"AUT:", "AVI:", "VPS:", "BLE:", "HLP:", "SSM:"}) {
            settings.put(key, server.url());
        }
        settings.put("clientName", "fleet");
        settings.reloadServerUrls();
        TaskLauncher.resetAll();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** The driver the stand-in server knows, and the password it takes. */
    protected static final String DRIVER = "driver1", PASSWORD = "driver-pass-1";

    /** The device as a driver has it: every permission the app asks for granted, GPS on. */
    protected void setUpDevice() {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_BACKGROUND_LOCATION, Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.RECEIVE_BOOT_COMPLETED, Manifest.permission.INTERNET, Manifest.permission.ACCESS_NETWORK_STATE,
                Manifest.permission.VIBRATE);
        shadowOf(app.getSystemService(LocationManager.class)).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Settings.Secure.putInt(app.getContentResolver(), Settings.Secure.LOCATION_MODE, Settings.Secure.LOCATION_MODE_HIGH_ACCURACY);
    }

    /** The device set up, the launcher started, driver1 signed in on the login screen: the main screen. */
    protected MainActivity signIn() {
        setUpDevice();
        return signInAsDriver(openLogin());
    }

    /** Signs in as driver1 on the login screen and returns the main screen the app opens. */
    protected MainActivity signInAsDriver(Activity login) {
        signIn(login, DRIVER, PASSWORD);
        return (MainActivity) Robolectric.buildActivity(MainActivity.class, awaitMain()).setup().visible().get();
    }

    /** Types the name and password on the login screen and clicks Sign in. */
    protected static void signIn(Activity login, String user, String password) {
        ((EditText) login.findViewById(R.id.username)).setText(user);
        ((EditText) login.findViewById(R.id.password)).setText(password);
        login.findViewById(R.id.login).performClick();
    }

    /** Awaits the app starting the main screen, past the system's permission requests, and takes its intent. */
    protected Intent awaitMain() {
        await("the main screen", () -> {
            skipSystemScreens();
            Intent intent = shadowOf(app).peekNextStartedActivity();
            return intent != null && MainActivity.class.getName().equals(intent.getComponent().getClassName());
        });
        return shadowOf(app).getNextStartedActivity();
    }

    /** Passes over the permission requests (the host's dialogs) the app started. */
    protected void skipSystemScreens() {
        for (Intent i; (i = shadowOf(app).peekNextStartedActivity()) != null && (i.getComponent() == null
                || !i.getComponent().getPackageName().equals(app.getPackageName())); ) {
            shadowOf(app).getNextStartedActivity();
        }
    }

    /** The intent the launcher starts the app with. */
    protected Intent launcher() {
        return new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setClass(app, MainEmptyActivity.class);
    }

    /** Starts the launcher activity as the launcher does and returns the screen it opens. */
    protected Activity launch() {
        Robolectric.buildActivity(MainEmptyActivity.class, launcher()).setup();
        return next();
    }

    /** Starts the launcher activity and returns the login screen, once it opens past the permission requests. */
    protected Activity openLogin() {
        Robolectric.buildActivity(MainEmptyActivity.class, launcher()).setup();
        Activity[] login = new Activity[1];
        await("the login screen", () -> {
            ShadowLooper.idleMainLooper();
            skipSystemScreens();
            return (login[0] = next()) != null;
        });
        assertTrue(String.valueOf(login[0]), login[0] instanceof LoginActivity);
        return login[0];
    }

    /** Creates and shows the activity the app started last, or returns null when it started none. */
    protected Activity next() {
        ShadowLooper.idleMainLooper();
        Intent intent = shadowOf(app).getNextStartedActivity();
        if (intent == null || intent.getComponent() == null) {
            return null;
        }
        try {
            Class<? extends Activity> screen = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            return Robolectric.buildActivity(screen, intent).setup().visible().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** Signed in on the login screen as driver1, the main screen polling the server. */
    protected void signedInAndPolling() {
        setUpDevice();
        Activity login = launch();
        signInAsDriver(login);
        EventBusHelper.unregister(login);
        await("whatsup polling", () -> !server.received("/api/avi/whatsup").isEmpty());
    }

    /** Lets time pass on the main looper, where the app schedules its retries, in 100 ms steps. */
    protected static void pass(long millis) {
        for (long step = 0; step < millis; step += 100) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
    }

    /** Plays the host's fused location provider: one fix to the callback LocationTracker registered. */
    protected void fix(double lat, double lng) {
        Location location = new Location("fused");
        location.setLatitude(lat);
        location.setLongitude(lng);
        location.setTime(System.currentTimeMillis());
        app.locationTracker.locationCallback.onLocationResult(LocationResult.create(Collections.singletonList(location)));
    }

    /** The message of the dialog showing last. */
    protected static String dialogText() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue("a dialog", dialog != null && dialog.isShowing());
        return String.valueOf(((TextView) dialog.findViewById(android.R.id.message)).getText());
    }

    /** Runs the main looper until the condition holds, while the app's threads talk to the server. */
    protected static void await(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 60000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out waiting for " + what, System.currentTimeMillis() < end);
            ShadowLooper.idleMainLooper();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        ShadowLooper.idleMainLooper();
    }
}
