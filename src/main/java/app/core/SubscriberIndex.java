package app.core;

import app.events.AclChangeEvent;
import app.events.AppExitEvent;
import app.events.DeviceInfo;
import app.events.EventCounters;
import app.events.EventSettings;
import app.events.FlagResult;
import app.events.LocationEvent;
import app.events.LogEvent;
import app.events.UserScope;

import location.ZoneRegistry;

import meta.SimpleSubscriberInfo;
import meta.SubscriberInfo;
import meta.SubscriberInfoIndex;
import meta.SubscriberMethodInfo;

import settings.Settings2;
import settings.SettingsProvider;

import app.tracking.GpsActivity;
import app.tracking.LocationLogger;

import com.galravan.lib.mobile.agiledroid.ForegroundService;
import com.galravan.lib.mobile.agiledroid.ui.ui.login.DefaultLoginActivity;

import java.util.HashMap;

import org.greenrobot.eventbus.ThreadMode;

/**
 * Maps each subscriber class to its handler methods, so EventBus can look them up here instead of
 * scanning annotations. Each entry must match the annotated method's name, event type, priority
 * and sticky flag.
 */
public final class SubscriberIndex implements SubscriberInfoIndex {

    /**
     * Raw map keyed by subscriber class; a second entry for the same class replaces the first.
     */
    public static final HashMap subscriberIndex = new HashMap<>();

    static {
        // Five-argument entries are (method name, event type, thread mode, priority, sticky). The
        // two-argument form takes the event type first and the name second.
        addSubscriberInfo(new SimpleSubscriberInfo(LocationLogger.class, new SubscriberMethodInfo[]{
                new SubscriberMethodInfo("onLocationChange", LocationEvent.class, ThreadMode.MAIN, 0, false),
        }));
        // Integer.MAX_VALUE makes LoginStateNotifier record each EventCounters before AdNotifier
        // and ActivityColorHandler, which both use priority 0.
        addSubscriberInfo(new SimpleSubscriberInfo(LoginStateNotifier.class, new SubscriberMethodInfo[]{
                new SubscriberMethodInfo("onAclChange", AclChangeEvent.class, ThreadMode.POSTING, 0, true),
                new SubscriberMethodInfo(LocationEvent.class, "onLocationChange"),
                new SubscriberMethodInfo("onAppStateChange", EventCounters.class, ThreadMode.POSTING, Integer.MAX_VALUE, false),
        }));
        // For DeviceInfo, Settings2 (50) runs before LaunchHandler (10).
        addSubscriberInfo(new SimpleSubscriberInfo(Settings2.class, new SubscriberMethodInfo[]{
                new SubscriberMethodInfo("onSignIn", DeviceInfo.class, ThreadMode.POSTING, 50, false),
        }));
        // Sticky entries also receive the last posted event of their type when the subscriber
        // registers.
        addSubscriberInfo(new SimpleSubscriberInfo(LaunchHandler.class, new SubscriberMethodInfo[]{
                new SubscriberMethodInfo("onSignIn", DeviceInfo.class, ThreadMode.POSTING, 10, true),
                new SubscriberMethodInfo("onSignOut", UserScope.class, ThreadMode.POSTING, 10, false),
                new SubscriberMethodInfo("onLaunch", LogEvent.class, ThreadMode.POSTING, 0, true),
        }));
        // For UserScope, LocationTracker (50) runs before SettingsProvider (20) and LaunchHandler
        // (10).
        addSubscriberInfo(new SimpleSubscriberInfo(LocationTracker.class, new SubscriberMethodInfo[]{
                new SubscriberMethodInfo("onAppExit", AppExitEvent.class, ThreadMode.POSTING, 60, false),
                new SubscriberMethodInfo("onSignOut", UserScope.class, ThreadMode.POSTING, 50, false),
                new SubscriberMethodInfo(DeviceInfo.class, "onSignIn"),
                new SubscriberMethodInfo("onAclChange", AclChangeEvent.class, ThreadMode.POSTING, 40, true),
        }));
        // For the same FlagResult, validateFields (30) runs before validateAccount (10).
        addSubscriberInfo(new SimpleSubscriberInfo(DefaultLoginActivity.class, new SubscriberMethodInfo[]{
                new SubscriberMethodInfo("validateFields", FlagResult.class, ThreadMode.POSTING, 30, false),
                new SubscriberMethodInfo("validateAccount", FlagResult.class, ThreadMode.POSTING, 10, false),
        }));
        addSubscriberInfo(new SimpleSubscriberInfo(SettingsProvider.class, new SubscriberMethodInfo[]{
                new SubscriberMethodInfo("onSignOut", UserScope.class, ThreadMode.POSTING, 20, false),
                new SubscriberMethodInfo("onAppExit", AppExitEvent.class, ThreadMode.POSTING, 30, false),
        }));
        addSubscriberInfo(new SimpleSubscriberInfo(ForegroundService.class, new SubscriberMethodInfo[]{
                new SubscriberMethodInfo("onAppExit", AppExitEvent.class, ThreadMode.POSTING, 40, false),
        }));
        addSubscriberInfo(new SimpleSubscriberInfo(GpsActivity.class, new SubscriberMethodInfo[]{
                new SubscriberMethodInfo("onAppExit", AppExitEvent.class, ThreadMode.POSTING, 20, false),
        }));
        addSubscriberInfo(new SimpleSubscriberInfo(AdNotifier.class, new SubscriberMethodInfo[]{
                new SubscriberMethodInfo("onAppStateChange", EventCounters.class, ThreadMode.POSTING, 0, true),
        }));
        addSubscriberInfo(new SimpleSubscriberInfo(ActivityColorHandler.class, new SubscriberMethodInfo[]{
                new SubscriberMethodInfo("onCurrentActivityChange", EventSettings.class, ThreadMode.POSTING, 0, true),
                new SubscriberMethodInfo("onAppStateChange", EventCounters.class, ThreadMode.POSTING, 0, true),
        }));
        addSubscriberInfo(new SimpleSubscriberInfo(MainApplication.class, new SubscriberMethodInfo[]{
                new SubscriberMethodInfo("onAppExit", AppExitEvent.class, ThreadMode.POSTING, 10, false),
        }));
        addSubscriberInfo(new SimpleSubscriberInfo(ZoneRegistry.class, new SubscriberMethodInfo[]{
                new SubscriberMethodInfo(LocationEvent.class, "onLocation"),
        }));
    }

    public static void addSubscriberInfo(SimpleSubscriberInfo subscriberInfo) {
        subscriberIndex.put(subscriberInfo.subscriberClass, subscriberInfo);
    }

    @Override
    public final SubscriberInfo getSubscriberInfo(Class<?> subscriberClass) {
        // Returns null for classes not listed here.
        SubscriberInfo info = (SubscriberInfo) subscriberIndex.get(subscriberClass);
        if (info != null) {
            return info;
        } else {
            return null;
        }
    }
}
