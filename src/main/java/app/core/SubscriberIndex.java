/*
 * Prebuilt EventBus subscriber index: a static map from subscriber class to its subscriber
 * methods, filled once at class load and served through getSubscriberInfo. For a listed class,
 * these entries rather than its @Subscribe annotations fix the thread mode, priority and
 * stickiness, so both must change together. Priorities order the handlers of one event type.
 * AppExitEvent runs LocationTracker, ForegroundService, SettingsProvider, GpsActivity, then
 * MainApplication. UserScope runs LocationTracker, SettingsProvider, then LaunchHandler.
 */
package app.core;

import app.events.AclChangeEvent;
import app.events.AppExitEvent;
import app.events.DeviceInfo;
import app.events.EventCounters;
import app.events.EventSettings;
import app.events.LocationEvent;
import app.events.LogEvent;
import app.events.UserScope;

import app.zones.ZoneRegistry;

import org.greenrobot.eventbus.meta.SimpleSubscriberInfo;
import org.greenrobot.eventbus.meta.SubscriberInfo;
import org.greenrobot.eventbus.meta.SubscriberInfoIndex;
import org.greenrobot.eventbus.meta.SubscriberMethodInfo;

import settings.TypedSettings;
import settings.SettingsProvider;

import app.tracking.GpsActivity;
import app.tracking.LocationLogger;

import com.galravan.lib.mobile.agiledroid.ForegroundService;

import java.util.HashMap;

import org.greenrobot.eventbus.ThreadMode;

public final class SubscriberIndex implements SubscriberInfoIndex {

    /**
     * Raw map keyed by subscriber class; lookups go by exact class.
     */
    public static final HashMap subscriberIndex = new HashMap<>();

    static {
        // Five-argument entries are (method name, event type, thread mode, priority, sticky). The
        // two-argument form takes the name and the event type.
        addSubscriberInfo(new SimpleSubscriberInfo(LocationLogger.class, true, new SubscriberMethodInfo[]{
                new SubscriberMethodInfo("onLocationChange", LocationEvent.class, ThreadMode.MAIN, 0, false),
        }));
        // EventCounters reaches LoginStateNotifier at Integer.MAX_VALUE, ahead of AdNotifier and
        // ActivityColorHandler at 0, so it handles each post first.
        addSubscriberInfo(new SimpleSubscriberInfo(LoginStateNotifier.class, true, new SubscriberMethodInfo[]{
                new SubscriberMethodInfo("onAclChange", AclChangeEvent.class, ThreadMode.POSTING, 0, true),
                new SubscriberMethodInfo("onLocationChange", LocationEvent.class),
                new SubscriberMethodInfo("onAppStateChange", EventCounters.class, ThreadMode.POSTING, Integer.MAX_VALUE, false),
        }));
        // For DeviceInfo, TypedSettings (50) runs before LaunchHandler (10).
        addSubscriberInfo(new SimpleSubscriberInfo(TypedSettings.class, true, new SubscriberMethodInfo[]{
                new SubscriberMethodInfo("onSignIn", DeviceInfo.class, ThreadMode.POSTING, 50, false),
        }));
        // LaunchHandler's sticky onSignIn at 10 follows TypedSettings. Its onSignOut at 10 runs
        // after LocationTracker (50) and SettingsProvider (20) have handled the same UserScope.
        addSubscriberInfo(new SimpleSubscriberInfo(LaunchHandler.class, true, new SubscriberMethodInfo[]{
                new SubscriberMethodInfo("onSignIn", DeviceInfo.class, ThreadMode.POSTING, 10, true),
                new SubscriberMethodInfo("onSignOut", UserScope.class, ThreadMode.POSTING, 10, false),
                new SubscriberMethodInfo("onLaunch", LogEvent.class, ThreadMode.POSTING, 0, true),
        }));
        // AclChangeEvent reaches LocationTracker at 40 before LoginStateNotifier at 0. The
        // two-argument onSignIn entry gets the POSTING thread, priority 0 and no stickiness.
        addSubscriberInfo(new SimpleSubscriberInfo(LocationTracker.class, true, new SubscriberMethodInfo[]{
                new SubscriberMethodInfo("onAppExit", AppExitEvent.class, ThreadMode.POSTING, 60, false),
                new SubscriberMethodInfo("onSignOut", UserScope.class, ThreadMode.POSTING, 50, false),
                new SubscriberMethodInfo("onSignIn", DeviceInfo.class),
                new SubscriberMethodInfo("onAclChange", AclChangeEvent.class, ThreadMode.POSTING, 40, true),
        }));
        addSubscriberInfo(new SimpleSubscriberInfo(SettingsProvider.class, true, new SubscriberMethodInfo[]{
                new SubscriberMethodInfo("onSignOut", UserScope.class, ThreadMode.POSTING, 20, false),
                new SubscriberMethodInfo("onAppExit", AppExitEvent.class, ThreadMode.POSTING, 30, false),
        }));
        addSubscriberInfo(new SimpleSubscriberInfo(ForegroundService.class, true, new SubscriberMethodInfo[]{
                new SubscriberMethodInfo("onAppExit", AppExitEvent.class, ThreadMode.POSTING, 40, false),
        }));
        addSubscriberInfo(new SimpleSubscriberInfo(GpsActivity.class, true, new SubscriberMethodInfo[]{
                new SubscriberMethodInfo("onAppExit", AppExitEvent.class, ThreadMode.POSTING, 20, false),
        }));
        addSubscriberInfo(new SimpleSubscriberInfo(AdNotifier.class, true, new SubscriberMethodInfo[]{
                new SubscriberMethodInfo("onAppStateChange", EventCounters.class, ThreadMode.POSTING, 0, true),
        }));
        addSubscriberInfo(new SimpleSubscriberInfo(ActivityColorHandler.class, true, new SubscriberMethodInfo[]{
                new SubscriberMethodInfo("onCurrentActivityChange", EventSettings.class, ThreadMode.POSTING, 0, true),
                new SubscriberMethodInfo("onAppStateChange", EventCounters.class, ThreadMode.POSTING, 0, true),
        }));
        addSubscriberInfo(new SimpleSubscriberInfo(MainApplication.class, true, new SubscriberMethodInfo[]{
                new SubscriberMethodInfo("onAppExit", AppExitEvent.class, ThreadMode.POSTING, 10, false),
        }));
        // ZoneRegistry's onLocation and LoginStateNotifier's onLocationChange use the posting
        // thread, while LocationLogger receives LocationEvent on the main thread.
        addSubscriberInfo(new SimpleSubscriberInfo(ZoneRegistry.class, true, new SubscriberMethodInfo[]{
                new SubscriberMethodInfo("onLocation", LocationEvent.class),
        }));
    }

    public static void addSubscriberInfo(SimpleSubscriberInfo subscriberInfo) {
        // A second entry for the same class replaces the first.
        subscriberIndex.put(subscriberInfo.getSubscriberClass(), subscriberInfo);
    }

    @Override
    public final SubscriberInfo getSubscriberInfo(Class<?> subscriberClass) {
        // An unlisted class yields null, as SubscriberInfoIndex expects for classes it does not
        // cover.
        SubscriberInfo info = (SubscriberInfo) subscriberIndex.get(subscriberClass);
        if (info != null) {
            return info;
        } else {
            return null;
        }
    }
}
