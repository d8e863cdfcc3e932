/*
 * Orders BluetoothInfo by RSSI descending, so of -40 and -70 the -40 reading comes first.
 */
package app.ui2;

import com.renteno.rtdispatch.model.BluetoothInfo;

import java.util.Comparator;

public final class RssiComparator implements Comparator<BluetoothInfo> {
    @Override
    public int compare(BluetoothInfo b1, BluetoothInfo b2) {
        return b2.getRssi() - b1.getRssi();
    }
}
