package app.ui2;

import com.renteno.rtdispatch.model.BluetoothInfo;

import java.util.Comparator;

public final class RssiComparator implements Comparator {
    @Override
    public int compare(Object o, Object o1) {
        BluetoothInfo b1 = (BluetoothInfo) o;
        BluetoothInfo b2 = (BluetoothInfo) o1;
        return b2.getRssi() - b1.getRssi();
    }
}
