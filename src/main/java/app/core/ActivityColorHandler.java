/*
 * Tints the current activity's status bar and action bar with a color resource by joining two
 * sticky EventBus streams, one carrying the color and one the current activity. Whichever arrives
 * second schedules a StatusBarColorTask on the UI thread; while the color is zero or no activity
 * is known, nothing is scheduled.
 */
package app.core;

import androidx.appcompat.app.AppCompatActivity;
import org.greenrobot.eventbus.Subscribe;
import app.events.EventBusHelper;
import app.events.EventCounters;
import app.events.EventSettings;
import app.update.MiscUtils;

public final class ActivityColorHandler {
    public AppCompatActivity activity;
    /**
     * Zero means no color yet; the task reads this field when it runs, not when it is created.
     */
    public int colorId = 0;

    public ActivityColorHandler() {
        EventBusHelper.registerIfAbsent(this);
    }

    @Subscribe(sticky = true)
    public void onAppStateChange(EventCounters event) {
        colorId = event.colorRes;
        if (colorId != 0 && activity != null) {
            try {
                PermissionUtils.runOnUiThreadSafely(activity, new StatusBarColorTask(this, activity));
            }
            catch (Exception ex) {
                MiscUtils.logException(ex);
            }
        }
    }

    @Subscribe(sticky = true)
    public void onCurrentActivityChange(EventSettings event) {
        activity = event.activity;
        if (colorId != 0 && activity != null) {
            try {
                PermissionUtils.runOnUiThreadSafely(activity, new StatusBarColorTask(this, activity));
            }
            catch (Exception ex) {
                MiscUtils.logException(ex);
            }
        }
    }
}
