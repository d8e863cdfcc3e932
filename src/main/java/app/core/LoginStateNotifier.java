/*
 * Turns each sticky AclChangeEvent into a state code, 2 for signed in and 1 for signed out, and
 * picks the matching color, small icon and launcher resources from AppConfig. Only a change of
 * code posts a sticky EventCounters, which ActivityColorHandler uses to tint screens.
 * onAppStateChange runs at top priority and copies any posted EventCounters back into the fields.
 */
package app.core;

import org.greenrobot.eventbus.Subscribe;
import app.events.AclChangeEvent;
import app.events.EventBusHelper;
import app.events.EventCounters;
import app.events.LocationEvent;

public final class LoginStateNotifier {
    /**
     * Starts at 0, so the first ACL event always posts.
     */
    public int state = 0;
    public int colorId, drawableId, launcherIconId;

    public LoginStateNotifier() {
        EventBusHelper.registerIfAbsent(this);
    }


    @Subscribe(sticky = true)
    public void onAclChange(AclChangeEvent event) {

        int state = 2;

        if (event.granted) {
            // A code above 2 set through EventCounters, say 3, survives a sign-in event, while a
            // sign-out always overrides it.
            if (this.state > state) {
                return;
            }
            final AppConfig config = MainApplication.instance.config;
            colorId = config.loggedInColorRes;
            drawableId = config.loggedInIconRes;
            launcherIconId = config.loggedInLauncherRes;
        } else {
            state = 1;
            final AppConfig config = MainApplication.instance.config;
            colorId = config.loggedOutColorRes;
            drawableId = config.loggedOutIconRes;
            launcherIconId = config.loggedOutLauncherRes;
        }
        // Posts only on a state change.
        if (this.state != state) {
            this.state = state;
            EventCounters counters = new EventCounters();
            counters.state = this.state;
            counters.colorRes = colorId;
            counters.smallIconRes = drawableId;
            counters.largeIconRes = launcherIconId;
            EventBusHelper.postSticky(counters);
        }

    }

    @Subscribe(priority = Integer.MAX_VALUE)
    public void onAppStateChange(EventCounters event) {
        state = event.state;
        colorId = event.colorRes;
        drawableId = event.smallIconRes;
        launcherIconId = event.largeIconRes;
    }


    @Subscribe
    public void onLocationChange(LocationEvent event) {

    }
}
