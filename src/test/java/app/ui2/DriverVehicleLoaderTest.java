/*
 * Signs a driver in against the fake server and checks the driver and vehicle rows stored in the
 * database and the main screen's header. It then changes the server's first name and runs one more
 * DriverInfoTask on AviChannel's executor. It checks that a second driver row is stored while the
 * header still shows the first row's name.
 */
package app.ui2;

import android.app.Activity;
import android.widget.TextView;

import com.renteno.rtdispatch.R;
import com.renteno.rtdispatch.db.DB;
import com.renteno.rtdispatch.db.DriverInfo;
import com.renteno.rtdispatch.db.VehicleInfo;

import org.junit.Test;

import app.api.AviChannel;
import app.api.DriverInfoTask;

import testsupport.AppTestBase;

import static org.junit.Assert.assertEquals;

/** A full sign-in stores the driver and the vehicle the server sends; the main screen shows the first stored rows. */
public class DriverVehicleLoaderTest extends AppTestBase {

    @Test
    public void signInStoresDriverAndVehicleAndTheHeaderShowsTheFirstRows() {
        Activity login = launch();
        setUpDevice();
        Activity main = signInAsDriver(login);
        // The database is read only once the vehicle header has text, so the stored rows are in
        // place.
        await("the vehicle code", () -> text(main, R.id.vehicle_info).length() > 0);

        DriverInfo driver = DB.DEFAULT.getSession().getDriverInfoDao().loadAll().get(0);
        assertEquals("A-1031", driver.getADCN());
        assertEquals("Dana", driver.getFirstName());
        VehicleInfo vehicle = DB.DEFAULT.getSession().getVehicleInfoDao().loadAll().get(0);
        assertEquals(7, vehicle.getId());
        // All five vehicle fields are joined with single spaces so that one assertion covers them
        // all.
        assertEquals("Taxi Standard Regular V-107 356938035643809", vehicle.getVehicleType() + " " + vehicle.getCategory()
                + " " + vehicle.getParticipatingType() + " " + vehicle.getCode() + " " + vehicle.getDeviceIMEI());
        assertEquals("Dana", text(main, R.id.driver_name));
        assertEquals(app.getString(R.string.driver_adcn, "A-1031"), text(main, R.id.driver_adcn));
        assertEquals("V-107", text(main, R.id.vehicle_info));

        // Another fetch adds a row; the header is reloaded and still shows the first one.
        server.data().getAsJsonObject("driver").addProperty("FirstName", "Dora");
        MainViewHolder views = app.mainController.views;
        // A reference to the current header driver is kept, so that the await below detects a
        // reload by identity and not by content, which stays the same.
        DriverInfo shown = views.driver;
        AviChannel.INSTANCE.executor.execute(new DriverInfoTask(AviChannel.INSTANCE));
        await("the reloaded header", () -> views.driver != shown);
        // The second fetch appends a row instead of replacing one, giving a count of 2, and the
        // header keeps the first row.
        assertEquals(2, DB.DEFAULT.getSession().getDriverInfoDao().count());
        assertEquals("Dana", text(main, R.id.driver_name));
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
