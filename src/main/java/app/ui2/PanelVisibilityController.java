/*
 * Shows or hides the location panels from three inputs: whether location display is on, whether
 * picture-in-picture mode is active, and the holder's showPanels setting. It recomputes them on
 * every DebuggerEvent. For example, with location shown but in picture-in-picture, section 2 and
 * the date are hidden, and section 4 stays visible only if showPanels is set.
 */
package app.ui2;

import android.view.View;

import com.renteno.rtdispatch.R;

import org.greenrobot.eventbus.Subscribe;

import app.controller.BaseController;
import app.events.EventBusHelper;
import app.core.PermissionUtils;
import app.holder.DebuggerEvent;
import app.geo.GeoUtil;
import app.tracking.PipController;

public final class PanelVisibilityController extends BaseController {
    @Subscribe
    public void onDebuggerEvent(DebuggerEvent event) {
        // The event may arrive on any thread, so the refresh is moved to the activity's UI thread.
        PermissionUtils.runOnUiThreadSafely(((MainController) this.owner).views.activity, new Runnable() {
            @Override public final void run() {
                refreshVisibility();
            }
        });
    }

    public final void refreshVisibility() {
        int panelVisibility;
        // Section 2 and its separator show while location display is on.
        if (GeoUtil.locationShown) {
            panelVisibility = View.VISIBLE;
        } else {
            panelVisibility = View.GONE;
        }

        // Panels stay hidden in picture-in-picture mode
        if (PipController.inPipMode) {
            panelVisibility = View.GONE;
        }

        ((MainController) this.owner).views.section2.setVisibilityAndPost(panelVisibility);
        ((MainController) this.owner).views.separator2.setVisibilityAndPost(panelVisibility);
        // The location date follows the same rule as section 2 but is set directly on the found
        // view.
        this.findView(R.id.current_location_date).setVisibility(GeoUtil.locationShown && !PipController.inPipMode ? View.VISIBLE : View.GONE);

        MainViewHolder views = ((MainController) this.owner).views;
        int listVisibility = View.VISIBLE;
        // With showPanels set, section 4 and its separator stay visible regardless of location
        // display or picture-in-picture.
        if (!views.showPanels) {
            listVisibility = panelVisibility;
        }
        views.section4.setVisibilityAndPost(listVisibility);
        ((MainController) this.owner).views.separator4.setVisibilityAndPost(listVisibility);
    }


    public PanelVisibilityController(MainController controller) {
        super(controller);
        EventBusHelper.registerIfAbsent(this);
    }
}
