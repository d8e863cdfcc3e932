/*
 * Wraps one BluetoothInfo in a public field that the constructor sets.
 */
package app.holder;

import com.renteno.rtdispatch.model.BluetoothInfo;

public final class BluetoothDeviceHolder {
    public BluetoothInfo device;

    public BluetoothDeviceHolder(BluetoothInfo device) {
        this.device = device;
    }
}
