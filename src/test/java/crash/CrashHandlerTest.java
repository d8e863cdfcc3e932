package crash;

import android.os.Handler;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

/**
 * An uncaught exception on the main thread goes through the CrashHandler that MainApplication
 * installs: it is logged, then handed to the handler the platform had installed before the app
 * started (which ends the process).
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class CrashHandlerTest {

    @Test
    public void mainThreadCrashIsLoggedAndHandedToThePlatform() {
        // the host: the platform's handler is in place before the application is created
        List<Throwable> platform = new ArrayList<>();
        Thread.setDefaultUncaughtExceptionHandler((thread, error) -> platform.add(error));
        RuntimeEnvironment.getApplication();
        // AlivenessMonitor's thread installs its own CrashHandler over the application's
        Thread.UncaughtExceptionHandler installed = Thread.getDefaultUncaughtExceptionHandler();
        for (long end = System.currentTimeMillis() + 2000; Thread.getDefaultUncaughtExceptionHandler() == installed
                && System.currentTimeMillis() < end; ) {
            Thread.yield();
        }

        RuntimeException crash = new RuntimeException("boom");
        new Handler(Looper.getMainLooper()).post(() -> {
            throw crash;
        });
        try {
            ShadowLooper.idleMainLooper();
        } catch (RuntimeException uncaught) {
            // the host: the VM hands what escaped the main looper to the thread's handler
            Thread main = Thread.currentThread();
            main.getUncaughtExceptionHandler().uncaughtException(main, uncaught);
        }

        assertEquals(1, platform.size());
        assertSame(crash, platform.get(0));
        assertEquals("logged once", 1, ShadowLog.getLogsForTag("CrashHandler").size());
        assertSame(crash, ShadowLog.getLogsForTag("CrashHandler").get(0).throwable);
    }
}
