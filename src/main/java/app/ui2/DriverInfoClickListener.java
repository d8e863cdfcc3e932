/*
 * Click handler that shows the text form of the driver held by the shared view holder in a
 * GateDialog; while no driver is set, the click does nothing.
 */
package app.ui2;

import android.view.View;

import app.dialogs.GateDialog;
import com.renteno.rtdispatch.db.DriverInfo;

public final class DriverInfoClickListener implements View.OnClickListener {
   public final MainViewHolder views;

   public DriverInfoClickListener(MainViewHolder views) {
      this.views = views;
   }

   @Override
   public final void onClick(View view) {
      DriverInfo driver = this.views.driver;
      if (driver != null) {
         GateDialog.show(this.views.activity, driver.toString());
      }
   }
}
