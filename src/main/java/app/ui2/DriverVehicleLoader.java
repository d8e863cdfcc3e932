/*
 * Fills the main screen's driver and vehicle fields from the first rows of the stored driver and
 * vehicle tables, clearing them first so empty tables leave blank labels rather than stale ones.
 */
package app.ui2;

import com.renteno.rtdispatch.R;
import com.renteno.rtdispatch.db.DB;
import com.renteno.rtdispatch.db.DaoSession;
import com.renteno.rtdispatch.db.DriverInfo;
import com.renteno.rtdispatch.db.VehicleInfo;

import java.util.List;

import app.controller.BaseController;

public final class DriverVehicleLoader extends BaseController {
    public DriverVehicleLoader(MainController controller) {
        super(controller);
    }

    /**
     * Only the first stored driver and the first stored vehicle are used; later rows are ignored.
     */
    public final void loadDriverAndVehicle() {
        DaoSession session = DB.DEFAULT.getSession();
        List<DriverInfo> drivers = session.getDriverInfoDao().loadAll();
        this.clearDriverAndVehicle();
        if (drivers.size() > 0) {
            ((MainController) this.owner).views.driver = drivers.get(0);
            ((MainController) this.owner).views.driverAdcnText.setText(BaseController.resources().getString(R.string.driver_adcn, ((MainController) this.owner).views.driver.getADCN()));
            MainViewHolder views = ((MainController) this.owner).views;
            views.driverNameText.setText(views.driver.getFirstName());
        }

        List<VehicleInfo> vehicles = session.getVehicleInfoDao().loadAll();
        if (vehicles.size() > 0) {
            ((MainController) this.owner).views.vehicle = vehicles.get(0);
            MainViewHolder views = ((MainController) this.owner).views;
            views.vehicleCodeText.setText(views.vehicle.getCode());
        }

    }

    public final void clearDriverAndVehicle() {
        MainViewHolder views = ((MainController) this.owner).views;
        // Nulling driver and vehicle makes any reader of the holder see no driver or vehicle until
        // the next load finds rows.
        views.driver = null;
        views.vehicle = null;
        // The ADCN label is reset by formatting driver_adcn with an empty string, so its fixed
        // text stays while the value is blank.
        views.driverAdcnText.setText(BaseController.resources().getString(R.string.driver_adcn, ""));
        ((MainController) this.owner).views.driverNameText.setText("");
        ((MainController) this.owner).views.vehicleCodeText.setText("");
    }
}
