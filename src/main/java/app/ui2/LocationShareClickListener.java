/*
 * Click handler that shows the full required-action text in a GateDialog when its label is
 * ellipsized. Then, if the activity has showErrorDetails set and errorDetail is not blank, it
 * shows that detail in a second dialog, so one click can open both.
 */
package app.ui2;

import android.view.View;

import app.core.PermissionUtils;
import app.dialogs.GateDialog;

public final class LocationShareClickListener implements View.OnClickListener {
    public final MainViewHolder views;

    public LocationShareClickListener(final MainViewHolder views) {
        this.views = views;
    }

    @Override
    public final void onClick(final View view) {
        final boolean ellipsized = PermissionUtils.isEllipsized(this.views.requiredAction.textView);
        final String text = this.views.requiredAction.getText().toString();
        if (ellipsized) {
            GateDialog.show(this.views.activity, text);
        }
        final MainViewHolder views = this.views;
        if (views.activity.showErrorDetails) {
            final String errorDetail = views.errorDetail;
            if (errorDetail != null && errorDetail.trim().length() > 0) {
                GateDialog.show(views.activity, errorDetail);
            }
        }
    }
}
