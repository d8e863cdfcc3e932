/*
 * Click handler that shows the current vehicle's text form in a GateDialog, appending the stored
 * imei_key preference as a UID line when GeoUtil.debugEnabled is set. With no vehicle held,
 * nothing is shown.
 */
package app.ui2;

import android.view.View;

import app.dialogs.GateDialog;
import app.support.PreferenceSettings;
import app.geo.GeoUtil;
import com.renteno.rtdispatch.db.VehicleInfo;

public final class VehicleInfoClickListener implements View.OnClickListener {
   public final MainViewHolder views;

   public VehicleInfoClickListener(MainViewHolder views) {
      this.views = views;
   }

   @Override
   public final void onClick(View view) {
      VehicleInfo vehicle = this.views.vehicle;
      if (vehicle != null) {
         String text = vehicle.toString();
         if (GeoUtil.debugEnabled) {
            String imei = PreferenceSettings.instance.getString("imei_key");
            text = text + "\n\nUID: " + imei;
         }

         GateDialog.show(this.views.activity, text);
      }
   }
}
