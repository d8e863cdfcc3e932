/*
 * Click handler that, while location display is on and a last location text exists, shows that
 * text in an info dialog on the holder's activity; otherwise the click does nothing.
 */
package app.ui2;

import android.view.View;

import app.dialogs.GateDialog;
import app.geo.GeoUtil;

public final class InfoClickListener implements View.OnClickListener {
    public final MainViewHolder holder;

    @Override
    public final void onClick(View v) {
        if (GeoUtil.locationShown) {
            String locationText = GeoUtil.lastLocationText;
            if (locationText != null) {
                GateDialog.showInfo(this.holder.activity, locationText);
            }
        }
    }

    public InfoClickListener(MainViewHolder holder) {
        this.holder = holder;
    }
}
