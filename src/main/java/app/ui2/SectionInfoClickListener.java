package app.ui2;

import android.view.View;

import app.dialogs.GateDialog;
import com.renteno.rtdispatch.model.StateSection;

/**
 * In debug mode, shows the raw state section in a dialog. Nothing happens without a section or
 * outside debug mode.
 */
public final class SectionInfoClickListener implements View.OnClickListener {
   public final MainViewHolder presenter;

   public SectionInfoClickListener(MainViewHolder presenter) {
      this.presenter = presenter;
   }

   @Override
   public final void onClick(View view) {
      if (DebugMenuController.debugMode) {
         StateSection section = this.presenter.stateSection;
         if (section != null) {
            GateDialog.show(this.presenter.activity, section.toString());
         }
      }

   }
}
