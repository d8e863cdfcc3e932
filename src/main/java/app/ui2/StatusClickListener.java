/*
 * Click handler for the current status view. If the status text is ellipsized, its full text is
 * shown in a GateDialog. Otherwise, in debug mode only, the current state section's text form is
 * shown, so at most one dialog opens per click.
 */
package app.ui2;

import android.view.View;

import app.core.PermissionUtils;
import app.dialogs.GateDialog;
import com.renteno.rtdispatch.model.StateSection;

public final class StatusClickListener implements View.OnClickListener {
   public final MainViewHolder views;

   public StatusClickListener(MainViewHolder views) {
      this.views = views;
   }

   @Override
   public final void onClick(View view) {
      String statusText = this.views.currentStatus.getText().toString();
      if (PermissionUtils.isEllipsized(this.views.currentStatus.textView)) {
         GateDialog.show(this.views.activity, statusText);
      } else if (DebugMenuController.debugMode) {
         StateSection stateSection = this.views.stateSection;
         if (stateSection != null) {
            GateDialog.show(this.views.activity, stateSection.toString());
         }
      }

   }
}
