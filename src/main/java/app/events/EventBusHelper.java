package app.events;

import android.content.Context;

import app.core.MainApplication;
import app.core.SubscriberIndex;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.EventBusBuilder;
import app.update.MiscUtils;

public final class EventBusHelper {
    // Installs the default bus with the subscriber index; it can be installed only once.
    static {
        EventBusBuilder builder = EventBus.builder();
        SubscriberIndex index = new SubscriberIndex();
        builder.addIndex(index);
        builder.logSubscriberExceptions(false);
        // Check and install run under the class lock, so two threads cannot both install one.
        // Throwing here fails this class's initialization, so any use of EventBusHelper
        // afterwards also fails.
        builder.installDefaultEventBus();
    }

    /**
     * Starts the sign-in: the login screen checks the fields, then sends the token request.
     */
    public static void requestSignIn() {
        post(new FlagResult());
    }

    public static boolean hasSubscribers(Class<?> cls) {
        // Includes supertypes and interfaces, so a subscriber to a parent type counts.
        return EventBus.getDefault().hasSubscriberForEvent(cls);
    }

    public static void post(Object event) {
        // Exceptions are logged and swallowed; Errors still propagate.
        try {
            EventBus.getDefault().post(event);
        } catch (Exception e) {
            MiscUtils.logException(e);
        }
    }

    public static void postLogEvent(Context context, String message) {
        LogEvent logEvent = new LogEvent();
        logEvent.message = message;
        logEvent.context = context;
        postSticky(logEvent);
    }

    // Keeps the event as the sticky one of its type, then posts it.
    public static void postSticky(Object event) {
        try {
            // Replaces any earlier sticky event of the same class before posting, so later
            // subscribers receive it.
            EventBus.getDefault().postSticky(event);
        } catch (Exception e) {
            MiscUtils.logException(e);
        }
    }

    public static void registerIfAbsent(Object subscriber) {
        try {
            // Registering an already registered subscriber makes EventBus throw, so membership is
            // checked first.
            if (!EventBus.getDefault().isRegistered(subscriber)) {
                EventBus.getDefault().register(subscriber);
            }
        } catch (Exception e) {
            MiscUtils.logException(e);
        }
    }

    public static void exitApp(boolean keepTracking) {
        // Flags change before the event goes out, so subscribers read the new values.
        MainApplication.exiting = true;
        MainApplication.paused = keepTracking;
        post(new AppExitEvent());
    }

    public static void unregister(Object subscriber) {
        try {
            EventBus.getDefault().unregister(subscriber);
            // Drops the sticky entry only if it is this subscriber, matched by equals.
            EventBus.getDefault().removeStickyEvent(subscriber);
        } catch (Exception e) {
            MiscUtils.logException(e);
        }
    }
}
