/*
 * Checks the app's event bus as EventBusHelper installs it, built with the generated
 * SubscriberIndex. The first test posts a sign-in and a launch and follows them to their app
 * handlers, the AVI channel, the launch handler and the state notifier. The second test compares
 * each index entry with the Subscribe annotations found by reflection. Reflection is needed
 * because SubscriberMethod keeps its settings in fields that are not public.
 */
package app.events;

import android.content.Intent;

import app.api.AviChannel;
import app.core.MainApplication;
import app.core.SubscriberIndex;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.SubscriberMethod;
import org.greenrobot.eventbus.meta.SubscriberInfo;
import org.junit.Test;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.HashSet;
import java.util.Set;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The app's event bus, installed by EventBusHelper with the app's SubscriberIndex. */
@RunWith(RobolectricTestRunner.class)
public class EventBusHelperTest {

    /**
     * A sign-in posted through EventBusHelper reaches a handler found by reflection (the AVI
     * channel takes the token) and the indexed LaunchHandler, whose launch then opens the main
     * screen and whose access event LoginStateNotifier turns into the signed-in state.
     */
    @Test
    public void signInAndLaunchReachTheAppsOwnHandlers() {
        MainApplication app = (MainApplication) RuntimeEnvironment.getApplication();
        DeviceInfo session = new DeviceInfo();
        session.accessToken = "token-1";
        // The AVI channel's token is asserted right after the post, so that handler runs on the
        // posting thread.
        EventBusHelper.postSticky(session);
        assertEquals("token-1", AviChannel.INSTANCE.authToken);

        EventBusHelper.postLogEvent(app, "user");
        // Idling the main looper runs the handlers queued for the main thread, which start the
        // main activity and post the state.
        ShadowLooper.idleMainLooper();
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(app.config.mainActivityClass.getName(), started.getComponent().getClassName());
        // The state is read back as the sticky EventCounters event; 2 must match the signed-in
        // state, coloured with the config's logged-in colour.
        EventCounters state = EventBus.getDefault().getStickyEvent(EventCounters.class);
        assertEquals(2, state.state);
        assertEquals(app.config.loggedInColorRes, state.colorRes);
    }

    /**
     * The bus reads an indexed class from the index only: every entry names a public handler with
     * the thread mode, priority and stickiness it is annotated with, and no annotated handler of
     * an indexed class is left out.
     */
    @Test
    public void indexEntriesMatchTheAnnotatedHandlers() throws Exception {
        // Each value of the index describes one subscriber class and its handler methods.
        for (Object entry : SubscriberIndex.subscriberIndex.values()) {
            Set<Method> indexed = new HashSet<>();
            for (SubscriberMethod m : ((SubscriberInfo) entry).getSubscriberMethods()) {
                Method method = field(m, "method");
                indexed.add(method);
                Subscribe annotation = method.getAnnotation(Subscribe.class);
                String name = method.getDeclaringClass().getName() + "." + method.getName();
                // An index entry for a method that has no Subscribe annotation fails here, and the
                // failure names the method.
                assertNotNull(name, annotation);
                assertEquals(name, annotation.threadMode(), field(m, "threadMode"));
                assertEquals(name, annotation.priority(), (int) field(m, "priority"));
                assertEquals(name, annotation.sticky(), field(m, "sticky"));
            }
            // getDeclaredMethods covers only the class's own methods, so inherited handlers are
            // not required to be in this entry.
            for (Method method : ((SubscriberInfo) entry).getSubscriberClass().getDeclaredMethods()) {
                if (method.isAnnotationPresent(Subscribe.class)) {
                    assertTrue(method.toString(), indexed.contains(method));
                }
            }
        }
    }

    /** SubscriberMethod keeps what the bus will use in package-private fields. */
    @SuppressWarnings("unchecked")
    private static <T> T field(SubscriberMethod m, String name) throws ReflectiveOperationException {
        // setAccessible is needed because these fields are not public.
        Field f = SubscriberMethod.class.getDeclaredField(name);
        f.setAccessible(true);
        return (T) f.get(m);
    }
}
