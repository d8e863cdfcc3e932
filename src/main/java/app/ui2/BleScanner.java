/*
 * Turns zone events into a repeating Bluetooth scan loop and uploads what the scans find. A
 * ZoneInfoHolder event sets the zone code, the scan interval and a MAC-to-name map, then starts
 * scanLoop. scanLoop asks the BluetoothScanner to scan for the map's addresses and reposts itself
 * on the shared handler until the zone is cleared. BluetoothDeviceSet events are named from that
 * map, sorted strongest first and sent in a background request tagged with the current zone code.
 */
package app.ui2;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Handler;
import android.util.Log;

import app.api.BleChannel;
import app.api.BluetoothScanner;
import app.api.ProfileServiceListener;
import app.api.SendBleInfoTask;
import androidx.core.content.ContextCompat;
import app.core.MainApplication;
import org.greenrobot.eventbus.Subscribe;
import app.events.EventBusHelper;
import app.holder.BleMacFilterEvent;
import app.holder.BluetoothDeviceHolder;
import app.holder.BluetoothDeviceSet;
import app.holder.FlaggedLogEntry;
import app.holder.LogEntry;
import app.holder.ZoneInfoHolder;
import app.support.Logger;
import app.update.MiscUtils;
import com.renteno.rtdispatch.db.MacInfo;
import com.renteno.rtdispatch.db.ZoneInfo;
import com.renteno.rtdispatch.model.BluetoothInfo;
import com.renteno.rtdispatch.model.SendBleInfoRequest;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public final class BleScanner {

    /**
     * Created with the no-argument Handler constructor, so it is bound to the looper of the thread
     * that first loads this class; being static, it is shared by every BleScanner instance.
     */
    public static final Handler scanHandler = new Handler();

    public BluetoothScanner scanner;
    /**
     * Time in milliseconds of the last upload; because it starts at 0, the first
     * BluetoothDeviceSet always passes the 60 second check.
     */
    public long lastAdvertiseTime;

    /**
     * Maps a MAC address to a display name for the current zone, and its key set doubles as the
     * scan filter; it is rebuilt on each zone entry and kept as is on exit.
     */
    public HashMap deviceNames;
    public int scanIntervalSeconds;
    public String zoneCode;

    public BleScanner() {
        scanner = new BluetoothScanner();
        Context context = MainApplication.instance;
        BluetoothAdapter defaultAdapter = BluetoothAdapter.getDefaultAdapter();
        scanner.bluetoothAdapter = defaultAdapter;
        // Without an adapter no receiver is registered and no discovery starts; a disabled adapter
        // is only logged and still gets the receiver.
        if (defaultAdapter == null) {
            EventBusHelper.post(new FlaggedLogEntry(false, "Device does not support Bluetooth!"));
        } else {
            if (!defaultAdapter.isEnabled()) {
                EventBusHelper.post(new FlaggedLogEntry(false, "Bluetooth Adapter is not enable!"));
            }
            IntentFilter filter = new IntentFilter();
            filter.addAction(BluetoothDevice.ACTION_FOUND);
            filter.addAction(BluetoothDevice.ACTION_ACL_CONNECTED);
            filter.addAction(BluetoothDevice.ACTION_ACL_DISCONNECTED);
            filter.addAction(BluetoothAdapter.ACTION_DISCOVERY_STARTED);
            filter.addAction(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
            context.registerReceiver(scanner.receiver, filter);
            // Discovery and profile proxies are only started once the scan permission is granted
            if (ContextCompat.checkSelfPermission(context, Manifest.permission.BLUETOOTH_SCAN) == PackageManager.PERMISSION_GRANTED) {
                scanner.bluetoothAdapter.startDiscovery();
                try {
                    for (int profile : BluetoothScanner.profiles) {
                        ProfileServiceListener listener = new ProfileServiceListener(scanner);
                        scanner.bluetoothAdapter.getProfileProxy(context, listener, profile);
                    }
                } catch (Exception e) {
                    Logger.logException(e);
                }
            }
        }
        EventBusHelper.registerIfAbsent(this);
    }

    @Subscribe
    public void onBleDeviceDisconnect(BluetoothDeviceHolder obj) {
        BluetoothScanner.logDevice(obj.device);
    }

    @Subscribe
    public void onZoneDetectionBleScanEvent(ZoneInfoHolder event) {
        ZoneInfo zone = event.zone;
        // Drops any pending scanLoop run first, so entering a new zone never leaves two loops
        // running and exiting cancels the next one.
        scanHandler.removeCallbacksAndMessages(null);
        if (zone == null) {
            EventBusHelper.post(new LogEntry("Exit from BleScan zone '%s'", zoneCode));
            // A null zone code makes scanLoop return without rescheduling, which ends the loop.
            zoneCode = null;
            return;
        }
        EventBusHelper.post(new LogEntry("Enter to BleScan zone '%s'", zone.getCode()));
        zoneCode = zone.getCode();
        scanIntervalSeconds = zone.getScan_interval();
        // Clamps the interval to at least 3 seconds, e.g. 0 or 2 becomes 3 while 10 stays 10.
        if (scanIntervalSeconds <= 3) scanIntervalSeconds = 3;
        deviceNames = new HashMap<String, String>();
        List<MacInfo> macLocations = zone.getMaclocation();
        if (macLocations != null) {
            // A MAC listed twice keeps the name from its last entry.
            for (MacInfo loc : macLocations) {
                deviceNames.put(loc.getMac(), loc.getName());
            }
        }

        // Runs the first scan immediately instead of waiting one interval.
        scanLoop.run();
    }

    public final Runnable scanLoop = new Runnable() {
        public final void run() {
            if (zoneCode == null) return;
            try {
                Set names = deviceNames != null
                        ? deviceNames.keySet()
                        : null;
                // Passes the known MACs as the filter, or null when no map exists, and a scan
                // duration equal to the interval, e.g. 5 seconds gives 5000 ms.
                scanner.startScan(names, scanIntervalSeconds * 1000);
            } catch (Exception e) {
                Log.e("bleScanLoopRunnable", e.toString());
            }
            // Reposts even after a failed scan, so one exception does not end the loop; each scan
            // lasts about as long as the gap before the next one.
            scanHandler.postDelayed(scanLoop, scanIntervalSeconds * 1000);
        }
    };

    @Subscribe
    public void onBleMacFilterEvent(BleMacFilterEvent event) {
        throw null;
    }

    @Subscribe
    public void onBleAdvertisersFound(BluetoothDeviceSet bluetoothSet) {
        Set<BluetoothInfo> rfBeacons = bluetoothSet.devices;
        long now = System.currentTimeMillis();
        // Uploads whenever devices were seen, and otherwise sends an empty report at most once per
        // 60 seconds; e.g. an empty set 30 s after the last upload is skipped, while one at 60 s
        // sends an empty list.
        if (rfBeacons.size() != 0 ||
                now - this.lastAdvertiseTime >= 60000) {
            this.lastAdvertiseTime = now;
            EventBusHelper.post(new LogEntry("Starting sendBleInfo API with '%d' detected devices.",
                    rfBeacons.size()));
            List<BluetoothInfo> beaconList = new ArrayList<BluetoothInfo>();
            Iterator it = rfBeacons.iterator();
            while (it.hasNext()) {
                BluetoothInfo bluetoothInfo = (BluetoothInfo) it.next();
                if (deviceNames != null) {
                    // Sets the name in place on the set's own objects; an address missing from the
                    // map gets a null name.
                    bluetoothInfo
                            .setDeviceName((String) deviceNames.get(bluetoothInfo.getDeviceAddress()));
                }
                beaconList.add(bluetoothInfo);
            }
            // Sorts by RSSI descending so the strongest signal comes first in the request.
            Collections.sort(beaconList, new RssiComparator());
            SendBleInfoRequest sendBleInfoRequest =
                    new SendBleInfoRequest();
            sendBleInfoRequest.setZoneCode(this.zoneCode);
            sendBleInfoRequest.setScans(beaconList);
            sendBleInfoRequest.setIssuedUtc(MiscUtils.formatCurrentUtc(MiscUtils.buildDatePattern("T")));
            // Runs the request on AsyncTask's background executor so this event handler returns at
            // once.
            AsyncTask.execute(new SendBleInfoTask(BleChannel.INSTANCE, sendBleInfoRequest));
            for (BluetoothInfo info : beaconList) {
                BluetoothScanner.logDevice(info);
            }
        }
    }
}
