package app.events;

import android.content.Context;

import app.core.MainApplication;
import app.core.SubscriberIndex;
import eventbus.EventBus;
import eventbus.EventBusBuilder;
import eventbus.EventBusException;
import app.update.MiscUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class EventBusHelper {
    public static final int DEFAULT_VALUE;

    // Installs the default bus with the subscriber index; it can be installed only once.
    static {
        DEFAULT_VALUE = 0;
        EventBusBuilder builder = new EventBusBuilder();
        SubscriberIndex index = new SubscriberIndex();
        // The builder may lack an index list yet.
        if (builder.subscriberInfoIndexes == null) {
            builder.subscriberInfoIndexes = new ArrayList<>();
        }
        builder.subscriberInfoIndexes.add(index);
        builder.a = false;
        // Check and install run under the class lock, so two threads cannot both install one.
        synchronized (EventBus.class) {
            if (EventBus.defaultInstance != null) {
                // Throwing here fails this class's initialization, so any use of EventBusHelper
                // afterwards also fails.
                throw new EventBusException("Default instance already exists. It may be only set once before it's used the first time to ensure consistent behavior.");
            }
            EventBus.defaultInstance = new EventBus(builder);
        }
    }

    public static void fetchFlag() {
        FlagResult flagResult = new FlagResult();
        post(flagResult);
        // Null unless a subscriber set it before post returned.
        Boolean bool = flagResult.result;
        if (bool != null) {
            bool.booleanValue();
        }
    }

    public static boolean hasSubscribers(Class<?> cls) {
        EventBus eventBus = EventBus.getDefault();
        eventBus.getClass();
        // Includes supertypes and interfaces, so a subscriber to a parent type counts.
        List<Class<?>> eventTypes = EventBus.lookupAllEventTypes(cls);
        int size = eventTypes.size();
        for (int i = 0; i < size; i++) {
            Class<?> eventType = eventTypes.get(i);
            CopyOnWriteArrayList subscriptions;
            synchronized (eventBus) {
                subscriptions = (CopyOnWriteArrayList) eventBus.subscriptionsByEventType.get(eventType);
            }
            if (subscriptions != null && !subscriptions.isEmpty()) {
                return true;
            }
        }
        return false;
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
        register(logEvent);
    }

    // Keeps the event as the sticky one of its type, then posts it.
    public static void register(Object event) {
        try {
            EventBus eventBus = EventBus.getDefault();
            // Replaces any earlier sticky event of the same class before posting, so later
            // subscribers receive it.
            synchronized (eventBus.stickyEvents) {
                eventBus.stickyEvents.put(event.getClass(), event);
            }
            eventBus.post(event);
        } catch (Exception e) {
            MiscUtils.logException(e);
        }
    }

    public static void registerIfAbsent(Object subscriber) {
        try {
            EventBus eventBus = EventBus.getDefault();
            boolean registered;
            // Registering an already registered subscriber makes EventBus throw, so membership is
            // checked first.
            synchronized (eventBus) {
                registered = eventBus.typesBySubscriber.containsKey(subscriber);
            }
            if (!registered) {
                EventBus.getDefault().register(subscriber);
            }
        } catch (Exception e) {
            MiscUtils.logException(e);
        }
    }

    public static void setLogging(boolean enabled) {
        // Flags change before the event goes out, so subscribers read the new values.
        MainApplication.loggingSet = true;
        MainApplication.loggingEnabled = enabled;
        post(new LoggingChangedEvent());
    }

    public static void unregister(Object subscriber) {
        try {
            EventBus.getDefault().unregister(subscriber);
            EventBus eventBus = EventBus.getDefault();
            synchronized (eventBus.stickyEvents) {
                Class<?> cls = subscriber.getClass();
                // Drops the sticky entry only if it is this subscriber, matched by equals.
                if (subscriber.equals(eventBus.stickyEvents.get(cls))) {
                    eventBus.stickyEvents.remove(cls);
                }
            }
        } catch (Exception e) {
            MiscUtils.logException(e);
        }
    }
}
