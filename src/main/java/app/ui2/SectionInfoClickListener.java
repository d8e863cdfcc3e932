/*
 * Click handler that, only while debug mode is on, shows the text form of the current state
 * section in a GateDialog; with no section held, the click does nothing.
 */
package app.ui2;

import android.view.View;

import app.dialogs.GateDialog;
import com.renteno.rtdispatch.model.StateSection;

public final class SectionInfoClickListener implements View.OnClickListener {
   public final MainViewHolder views;

   public SectionInfoClickListener(MainViewHolder views) {
      this.views = views;
   }

   @Override
   public final void onClick(View view) {
      if (DebugMenuController.debugMode) {
         StateSection section = this.views.stateSection;
         if (section != null) {
            GateDialog.show(this.views.activity, section.toString());
         }
      }

   }
}
