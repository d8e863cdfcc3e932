/*
 * Checks Bluetooth in two places. A device that connected before sign-in is sent as a BTId
 * identifier with the sign-in request. After sign-in, entering the BLE zone schedules scans
 * filtered to the zone's beacon addresses; each scan ends with a report to the server, and the
 * next one follows the zone's interval. The shadow Bluetooth scanner supplies the advertising
 * devices. Time is driven by idling the main looper in steps, and the first scan can only start
 * after the scan permission is granted.
 */
package app.ui2;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.le.ScanFilter;
import android.bluetooth.le.ScanResult;
import android.content.Intent;
import android.location.Location;
import android.os.SystemClock;

import com.google.android.gms.location.LocationResult;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowBluetoothLeScanner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

import app.core.MainApplication;
import testsupport.AppTestBase;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class BleScannerTest extends AppTestBase {

    /** The host's part: a beacon advertising in range, seen by the scans that match it. */
    private static void advertise(BluetoothAdapter adapter, String mac, int rssi) {
        ShadowBluetoothLeScanner le = Shadow.extract(adapter.getBluetoothLeScanner());
        // The result carries no scan record and is stamped with the current elapsed time.
        le.addScanResult(new ScanResult(adapter.getRemoteDevice(mac), null, rssi, SystemClock.elapsedRealtimeNanos()));
    }

    /**
     * Collects one named field from each scan object, in report order.
     */
    private static List<String> field(JsonArray scans, String name) {
        List<String> values = new ArrayList<>();
        for (JsonElement scan : scans) {
            values.add(scan.getAsJsonObject().get(name).getAsString());
        }
        return values;
    }

    @Test
    public void bleZoneScansAreReportedAndConnectedDevicesSentAtSignIn() {
        // The connect permission is granted before the broadcast, so that the connected device is
        // recorded.
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT);
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        shadowOf(adapter).setEnabled(true);
        // a headset connects before the driver signs in
        app.sendBroadcast(new Intent(BluetoothDevice.ACTION_ACL_CONNECTED)
                .putExtra(BluetoothDevice.EXTRA_DEVICE, adapter.getRemoteDevice("11:22:33:44:55:66")));
        signIn();
        // The second identifier of the sign-in request is the Bluetooth one; its key is the
        // address with the colons removed.
        JsonObject identifier = server.received("/api/aviauth/gettokenEx").get(0).getAsJsonArray("identifiers").get(1).getAsJsonObject();
        assertEquals("BTId", identifier.get("type").getAsString());
        assertEquals("112233445566", identifier.get("key").getAsString());

        // the vehicle enters the BLEScan zone BLE1 (scan every 10 s, two beacons) where three devices advertise
        await("BLE zones loaded", () -> MainApplication.instance.zoneRegistry.zones.containsKey("BLE1"));
        advertise(adapter, "AA:BB:CC:DD:EE:01", -80);
        // This device is the strongest of the three, but it is not one of the zone's beacons, so
        // the filter keeps it out of every report.
        advertise(adapter, "AA:BB:CC:DD:EE:99", -40);
        advertise(adapter, "AA:BB:CC:DD:EE:02", -60);
        Location here = new Location("fused");
        here.setLatitude(32.08);
        here.setLongitude(34.83);
        // The location goes straight into the tracker's callback, placing the vehicle inside BLE1.
        MainApplication.instance.locationTracker.locationCallback.onLocationResult(LocationResult.create(Collections.singletonList(here)));
        ShadowLooper.idleMainLooper();
        ShadowBluetoothLeScanner le = Shadow.extract(adapter.getBluetoothLeScanner());
        // without the scan permission no scan starts; once the driver grants it, the zone's next scan does
        assertEquals(0, le.getActiveScans().size());
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_SCAN);
        // After 10 s, the zone's scan interval, the next scheduled scan runs with the permission
        // now granted.
        ShadowLooper.idleMainLooper(10, TimeUnit.SECONDS);
        assertEquals(1, le.getActiveScans().size());
        List<String> filtered = new ArrayList<>();
        for (ScanFilter filter : le.getActiveScans().get(0).scanFilters()) {
            filtered.add(filter.getDeviceAddress());
        }
        // The filters are sorted because their order is not the point of the check.
        Collections.sort(filtered);
        assertEquals(List.of("AA:BB:CC:DD:EE:01", "AA:BB:CC:DD:EE:02"), filtered);

        // After a further 8 s the scan is over, and its report is sent to the server.
        ShadowLooper.idleMainLooper(8, TimeUnit.SECONDS);
        await("first report", () -> server.bleReports.size() == 1);
        // the scan ended with its report
        assertEquals(0, le.getActiveScans().size());
        JsonObject report = server.bleReports.get(0);
        assertEquals("BLE1", report.get("zoneCode").getAsString());
        // The report lists beacons from strongest to weakest, -60 before -80, and names each one
        // by its stored name.
        assertEquals(List.of("AA:BB:CC:DD:EE:02", "AA:BB:CC:DD:EE:01"), field(report.getAsJsonArray("scans"), "deviceAddress"));
        assertEquals(List.of("Bay 2", "Bay 1"), field(report.getAsJsonArray("scans"), "deviceName"));
        assertEquals(List.of("-60", "-80"), field(report.getAsJsonArray("scans"), "rssi"));

        // the next scan starts 10 s after the first one
        ShadowLooper.idleMainLooper(10, TimeUnit.SECONDS);
        await("second report", () -> server.bleReports.size() == 2);
        // Both beacons are still advertising, so the second report again holds two scans.
        assertEquals(2, server.bleReports.get(1).getAsJsonArray("scans").size());
    }
}
