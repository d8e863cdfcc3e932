package app.ui2;

import android.view.View;

import app.core.PermissionUtils;
import app.dialogs.GateDialog;
import com.renteno.rtdispatch.model.StateSection;

/**
 * Shows the full status text when it is truncated. Otherwise, in debug mode, it shows the raw
 * state section. At most one dialog opens per click.
 */
public final class StatusClickListener implements View.OnClickListener {
   public final MainViewHolder presenter;

   public StatusClickListener(MainViewHolder presenter) {
      this.presenter = presenter;
   }

   @Override
   public final void onClick(View view) {
      String statusText = this.presenter.currentStatus.getText().toString();
      if (PermissionUtils.isEllipsized(this.presenter.currentStatus.textView)) {
         GateDialog.show(this.presenter.activity, statusText);
      } else if (DebugMenuController.debugMode) {
         StateSection stateSection = this.presenter.stateSection;
         if (stateSection != null) {
            GateDialog.show(this.presenter.activity, stateSection.toString());
         }
      }

   }
}
