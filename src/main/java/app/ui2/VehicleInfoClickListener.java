package app.ui2;

import android.view.View;

import app.dialogs.GateDialog;
import app.support.PreferenceSettings;
import app.geo.GeoUtil;
import com.renteno.rtdispatch.db.VehicleInfo;

/**
 * Shows the vehicle's details in a dialog, and does nothing when no vehicle is set.
 */
public final class VehicleInfoClickListener implements View.OnClickListener {
   public final MainViewHolder presenter;

   public VehicleInfoClickListener(MainViewHolder presenter) {
      this.presenter = presenter;
   }

   @Override
   public final void onClick(View view) {
      VehicleInfo vehicle = this.presenter.vehicle;
      if (vehicle != null) {
         String res = vehicle.toString();
         // With debug enabled, the stored "imei_key" value is appended after a blank line and a
         // "UID:" label.
         if (GeoUtil.debugEnabled) {
            StringBuilder sb = new StringBuilder();
            res = sb.append(res).append("\n\nUID: ").toString();
            String IMEI = PreferenceSettings.instance.getString("imei_key");
            StringBuilder sb2 = new StringBuilder();
            res = sb2.append(res).append(IMEI).toString();
         }

         GateDialog.show(this.presenter.activity, res);
      }
   }
}
