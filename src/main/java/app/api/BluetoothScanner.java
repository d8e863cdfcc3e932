/*
 * Runs time-limited Bluetooth LE scans filtered by MAC address and tracks devices connected at the
 * ACL level, reporting both through the event bus. startScan checks the adapter, its state, the
 * scan permission and an in-progress flag. It then fills a shared set through one lazily created
 * scan callback and schedules stopScanTask, which ends the scan and posts the collected set. The
 * broadcast receiver keeps connectedDevices in step with connect and disconnect broadcasts. The
 * scan flag, callback, handler and found set are static, so all instances share a single scan.
 */
package app.api;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothProfile;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanFilter;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.util.Log;

import com.renteno.rtdispatch.model.BluetoothInfo;

import app.holder.BluetoothDeviceHolder;
import app.holder.BluetoothDeviceSet;
import app.holder.FlaggedLogEntry;
import app.holder.LogEntry;
import app.core.MainApplication;
import app.events.EventBusHelper;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

public final class BluetoothScanner {

    /**
     * Guards only the lazy creation of the shared scan callback.
     */
    public final Object lock = new Object();
    /**
     * Must be assigned from outside; while it is null, startScan only posts a message that
     * Bluetooth is unsupported.
     */
    public BluetoothAdapter bluetoothAdapter = null;
    public static ScanCallback scanCallback;
    /**
     * Created when the class loads, so it binds to the Looper of that thread, and stopScanTask
     * runs on that thread.
     */
    public static final Handler handler = new Handler();
    /**
     * A new set is made at each scan start, so a set already posted by stopScanTask is not cleared
     * by the next scan.
     */
    public static HashSet foundDevices;
    public static final int[] profiles = new int[]{BluetoothProfile.HEADSET, BluetoothProfile.A2DP,
            BluetoothProfile.GATT, BluetoothProfile.GATT_SERVER, BluetoothProfile.SAP,
            BluetoothProfile.HID_DEVICE, BluetoothProfile.HEARING_AID};

    /**
     * True from scan start until stopScanTask runs, and a second startScan in between returns
     * early. It is reset when the adapter is off or the scan permission is missing.
     */
    public static boolean scanning = false;

    public HashSet connectedDevices;

    public BluetoothScanner() {
        connectedDevices = new HashSet();
    }

    /**
     * Without the BLUETOOTH_CONNECT permission this returns an empty BluetoothInfo, because the
     * device getters below need that permission. A null name becomes Unknown, and only the first
     * advertised UUID is kept.
     */
    public static BluetoothInfo createBluetoothInfo(BluetoothDevice device, int rssi, String scanRecord) {
        BluetoothInfo info = new BluetoothInfo();
        if (androidx.core.content.ContextCompat.checkSelfPermission(MainApplication.instance, "android.permission.BLUETOOTH_CONNECT") != PackageManager.PERMISSION_GRANTED) {
            return info;
        }
        info.setDeviceName(device.getName() == null ? "Unknown" : device.getName());
        info.setDeviceAddress(device.getAddress());
        info.setScanRecordInfo(scanRecord);
        info.setRssi(rssi);
        if (device.getBluetoothClass() != null) {
            info.setDeviceClass(device.getBluetoothClass().getDeviceClass());
        }
        if (device.getUuids() != null && device.getUuids().length > 0) {
            info.setUuid(device.getUuids()[0].toString());
        }
        return info;
    }

    /**
     * Each block has its own try, so a failure while logging the basic fields still lets the scan
     * record be logged; a null record is logged as empty.
     */
    public static void logDevice(BluetoothInfo info) {
        try {
            Log.i("Device Name: ", "" + info.getDeviceName());
            Log.i("Device Mac: ", info.getDeviceAddress());
            Log.i("Device RSSI: ", info.getRssi() + "");
            Log.i("Device Class: ", info.getDeviceClass() + "");
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            String scanRecord = info.getScanRecordInfo();
            if (scanRecord == null) {
                Log.i("ScanRecord: ", "");
            } else {
                Log.i("ScanRecord: ", scanRecord);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * timeOut is in milliseconds, and the stop is scheduled 2000 ms earlier but never under 2800
     * ms. Example: 10000 gives 8000 ms, and 4000 gives 2800 ms.
     */
    public final void startScan(Set<String> macAddressFilters, long timeOut) {
        if (bluetoothAdapter == null) {
            EventBusHelper.post(new FlaggedLogEntry(false, "Device does not support Bluetooth!"));
            return;
        }

        if (!bluetoothAdapter.isEnabled()) {
            scanning = false;
            EventBusHelper.post(new FlaggedLogEntry(false, "Bluetooth Adapter is not enable!"));
            return;
        }

        EventBusHelper.post(new FlaggedLogEntry(true, "Bluetooth Adapter enabled."));
        if (scanning) {
            EventBusHelper.post(new LogEntry("Waiting for Prev. discovery to finish."));
            return;
        }
        scanning = true;
        int size = 0;
        if (macAddressFilters != null) {
            size = macAddressFilters.size();
        }
        EventBusHelper.post(new LogEntry("Starting discovery for '%d' MAC addresses.", size));
        // Made before the callback can fire, so results from this scan start in an empty set.
        foundDevices = new HashSet<BluetoothInfo>();
        synchronized (lock) {
            if (scanCallback == null) {
                // Created once and then reused, so stopScan with the same object can stop a scan
                // started by any earlier call.
                scanCallback = new ScanCallback() {
                    @Override
                    public void onScanResult(int callbackType, ScanResult result) {
                        int rssi = result.getRssi();
                        BluetoothDevice device = result.getDevice();
                        if (device == null) {
                            return;
                        }
                        BluetoothInfo info = BluetoothScanner.createBluetoothInfo(device, rssi, "");
                        // Only the first sighting of an equal BluetoothInfo is logged; repeated
                        // advertisements are absorbed by the set.
                        if (foundDevices.add(info)) {
                            EventBusHelper.post(new LogEntry("Device found '%s'", info.getDeviceAddress()));
                        }
                    }
                };
            }
        }

        BluetoothLeScanner bluetoothLeScanner = bluetoothAdapter.getBluetoothLeScanner();
        if (androidx.core.content.ContextCompat.checkSelfPermission(MainApplication.instance, "android.permission.BLUETOOTH_SCAN") != PackageManager.PERMISSION_GRANTED) {
            scanning = false;
            return;
        }
        // Stops any scan still running under the shared callback before a new one starts.
        bluetoothLeScanner.stopScan(scanCallback);
        // Low latency with a report delay of 0 delivers each result at once instead of in batches.
        ScanSettings scanSettings =
                new ScanSettings.Builder()
                        .setScanMode(ScanSettings.SCAN_MODE_LOW_LATENCY)
                        .setReportDelay(0)
                        .build();

        ArrayList<ScanFilter> filters = new ArrayList<>();
        if (macAddressFilters != null) {
            for (String mac : macAddressFilters) {
                // Invalid addresses are dropped instead of failing the builder. If every address
                // is dropped, the empty list puts no filter on the scan, so all nearby devices are
                // reported.
                if (BluetoothAdapter.checkBluetoothAddress(mac)) {
                    filters.add(new ScanFilter.Builder().setDeviceAddress(mac).build());
                }
            }
        }

        bluetoothLeScanner.startScan(filters, scanSettings, scanCallback);
        EventBusHelper.post(new LogEntry("Discovery stared with '%d' MAC filters.", filters.size()));
        handler.postDelayed(stopScanTask, Math.max(2800, timeOut - 2000));
    }

    /**
     * Clears the scanning flag first, so a new startScan can run even if stopping throws. The
     * found set is posted only if a scan has created one.
     */
    public final Runnable stopScanTask = new Runnable() {
        public void run() {
            scanning = false;
            BluetoothLeScanner bluetoothLeScanner = bluetoothAdapter.getBluetoothLeScanner();
            if (bluetoothLeScanner != null) {
                bluetoothLeScanner.stopScan(scanCallback);
            }
            if (foundDevices != null) {
                EventBusHelper.post(new BluetoothDeviceSet(foundDevices));
            }
        }
    };

    /**
     * Found devices are built but not stored. ACL connect and disconnect add and remove entries in
     * connectedDevices by BluetoothInfo equality, and each disconnect is also posted.
     */
    public final BroadcastReceiver receiver = new BroadcastReceiver() {
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (BluetoothDevice.ACTION_FOUND.equals(action)) {
                buildInfoFromIntent(BluetoothScanner.this, intent);
            } else if (BluetoothAdapter.ACTION_DISCOVERY_STARTED.equals(action)) {
                Log.i("DISCOVERY", "STARTED");
            } else if (BluetoothAdapter.ACTION_DISCOVERY_FINISHED.equals(action)) {
                Log.i("DISCOVERY", "FINISHED");
            } else if (BluetoothDevice.ACTION_ACL_CONNECTED.equals(action)) {
                BluetoothInfo info = buildInfoFromIntent(BluetoothScanner.this, intent);
                connectedDevices.add(info);
            } else if (BluetoothDevice.ACTION_ACL_DISCONNECTED.equals(action)) {
                BluetoothInfo info = buildInfoFromIntent(BluetoothScanner.this, intent);
                connectedDevices.remove(info);
                EventBusHelper.post(new BluetoothDeviceHolder(info));
            }
        }
    };

    /**
     * Intents without an RSSI extra, such as the ACL ones, give an RSSI of 0, and the scan record
     * is null.
     */
    public static BluetoothInfo buildInfoFromIntent(BluetoothScanner scanner, Intent intent) {
        BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
        int rssi = intent.getShortExtra(BluetoothDevice.EXTRA_RSSI, (short) 0);
        return BluetoothScanner.createBluetoothInfo(device, rssi, null);
    }

}
