/*
 * Adds every device already connected on a Bluetooth profile proxy to the scanner's connected set,
 * with a fixed RSSI of -50 because no scan reading exists. When the proxy disconnects, those
 * entries stay in place.
 */
package app.api;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothProfile;

import com.renteno.rtdispatch.model.BluetoothInfo;

public final class ProfileServiceListener implements BluetoothProfile.ServiceListener {

    public final BluetoothScanner scanner;

    public ProfileServiceListener(BluetoothScanner scanner) {
        this.scanner = scanner;
    }

    public void onServiceConnected(int profile, BluetoothProfile proxy) {
        for (BluetoothDevice d : proxy.getConnectedDevices()) {
            BluetoothInfo info = BluetoothScanner.createBluetoothInfo(d, -50, null);
            scanner.connectedDevices.add(info);
        }
    }

    public void onServiceDisconnected(int profile) {}
}
