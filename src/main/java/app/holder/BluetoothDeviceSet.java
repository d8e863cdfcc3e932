/*
 * Holds BluetoothInfo entries; the constructor stores the caller's HashSet reference, not a copy.
 */
package app.holder;

import com.renteno.rtdispatch.model.BluetoothInfo;

import java.util.HashSet;
import java.util.Set;

public final class BluetoothDeviceSet {
    public Set<BluetoothInfo> devices;

    public BluetoothDeviceSet(HashSet devices) {
        this.devices = devices;
    }
}
