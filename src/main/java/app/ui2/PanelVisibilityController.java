package app.ui2;

import com.renteno.rtdispatch.R;

import app.dispatch.Subscribe;

import base.BaseController;
import app.events.EventBusHelper;
import common.GateHelper;
import events.DebugEvent;
import geo.GeoUtil;
import app.tracking.PipController;

public final class PanelVisibilityController extends BaseController {
    @Subscribe
    public void onDebuggerEvent(DebugEvent event) {
        // The refresh changes view visibility, so it is posted to the UI thread.
        GateHelper.runOnUiThreadSafely(((MainController) this.controller).views.activity, new Runnable() {
            @Override public final void run() {
                refreshVisibility();
            }
        });
    }

    public final void refreshVisibility() {
        // 0 is View.VISIBLE and 8 is View.GONE.
        int panelVisibility;
        // Panels C and D show while location display is on or the settings location toggle is
        // checked.
        if (GeoUtil.locationShown || ((MainController) this.controller).settingsView.binding.locationToggle.isChecked()) {
            panelVisibility = 0;
        } else {
            panelVisibility = 8;
        }

        // Panels stay hidden in picture-in-picture mode
        if (PipController.active) {
            panelVisibility = 8;
        }

        ((MainController) this.controller).views.panelListC.setVisibility(panelVisibility);
        ((MainController) this.controller).views.panelListD.setVisibility(panelVisibility);
        // The date view ignores the toggle: only location display and picture-in-picture decide
        // it.
        this.findView(R.id.current_location_date).setVisibility(GeoUtil.locationShown && !PipController.active ? 0 : 8);

        MainViewHolder views = ((MainController) this.controller).views;
        int listVisibility = 0;
        // With showPanels set, lists A and B stay visible regardless of location display or
        // picture-in-picture.
        if (!views.showPanels) {
            listVisibility = panelVisibility;
        }
        views.panelListA.setVisibility(listVisibility);
        ((MainController) this.controller).views.panelListB.setVisibility(listVisibility);
    }


    public PanelVisibilityController(MainController controller) {
        super(controller);
        EventBusHelper.register(this);
    }
}
