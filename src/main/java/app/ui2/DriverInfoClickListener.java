package app.ui2;

import android.view.View;

import app.dialogs.GateDialog;
import com.renteno.rtdispatch.db.DriverInfo;

/**
 * Shows the selected driver's details in a dialog. A click with no driver does nothing.
 */
public final class DriverInfoClickListener implements View.OnClickListener {
   public final MainViewHolder presenter;

   public DriverInfoClickListener(MainViewHolder presenter) {
      this.presenter = presenter;
   }

   @Override
   public final void onClick(View view) {
      DriverInfo driver = this.presenter.driver;
      if (driver != null) {
         GateDialog.show(this.presenter.activity, driver.toString());
      }
   }
}
