package testsupport;

import android.app.Activity;
import android.content.Intent;

import app.api.TaskLauncher;
import app.support.PreferenceSettings;

import com.galravan.lib.mobile.agiledroid.MainEmptyActivity;
import com.renteno.rtdispatch.core.App;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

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

    /** Starts the launcher activity as the launcher does and returns the screen it opens. */
    protected Activity launch() {
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClass(app, MainEmptyActivity.class);
        Robolectric.buildActivity(MainEmptyActivity.class, launcher).setup();
        return next();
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
