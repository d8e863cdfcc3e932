/*
 * Reads the stored debug_mode preference at construction, then registers on the event bus to
 * follow later TaggedPayload changes to that key.
 */
package app.ui2;

import org.greenrobot.eventbus.Subscribe;

import app.events.EventBusHelper;
import app.geo.GeoUtil;
import app.holder.DebuggerEvent;
import app.holder.TaggedPayload;
import app.support.PreferenceSettings;

/**
 * Holds the debug mode that the file log and the debug views check, and sets GeoUtil's debug
 * display switches with it. It follows the "debug_mode" setting, which the server's config
 * sections can change.
 */
public final class DebugMenuController {
    public static boolean debugMode;
    public final MainController owner;

    public DebugMenuController(MainController owner) {
        this.owner = owner;
        // Applied before registering, so the flags already hold the stored value when the first
        // config event can arrive.
        setDebugMode(PreferenceSettings.instance.getBoolean("debug_mode", false));
        EventBusHelper.registerIfAbsent(this);
    }

    @Subscribe
    public void onConfigChange(TaggedPayload config) {
        if ("debug_mode".equals(config.tag)) {
            // Only a Boolean true payload turns debug mode on; any other payload, including the
            // string "true", turns it off.
            setDebugMode(Boolean.TRUE.equals(config.payload));
            EventBusHelper.post(new DebuggerEvent());
        }
    }

    /** The debug mode and, with it, GeoUtil's debug display switches. */
    private static void setDebugMode(boolean on) {
        debugMode = on;
        GeoUtil.forceCurrentLocation = GeoUtil.locationShown = GeoUtil.debugEnabled = GeoUtil.useVpsChannel = on;
    }
}
