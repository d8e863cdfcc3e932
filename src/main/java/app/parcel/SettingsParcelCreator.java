package app.parcel;

import android.os.Parcel;
import android.os.Parcelable;

import safeparcel.ParcelReader;

/**
 * Rebuilds a LocationSettings from a parcel laid out as headed fields, each carrying a field id
 * and a size.
 */
public final class SettingsParcelCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        int end = ParcelReader.readHeader(parcel);
        // These defaults hold for any field id that does not appear in the parcel.
        long interval = 50;
        boolean flag = true;
        long expiry = Long.MAX_VALUE;
        float threshold = 0.0f;
        int maxCount = Integer.MAX_VALUE;
        while (parcel.dataPosition() < end) {
            int readInt = parcel.readInt();
            // The field id is held in the low 16 bits of the header
            switch ((char) readInt) {
                case 1:
                    flag = ParcelReader.readBoolean(parcel, readInt);
                    break;
                case 2:
                    interval = ParcelReader.readLong(parcel, readInt);
                    break;
                case 3:
                    // The float is read directly, after checking that its declared size is exactly
                    // 4 bytes.
                    ParcelReader.checkSize(parcel, readInt, 4);
                    threshold = parcel.readFloat();
                    break;
                case 4:
                    expiry = ParcelReader.readLong(parcel, readInt);
                    break;
                case 5:
                    maxCount = ParcelReader.readInt(parcel, readInt);
                    break;
                default:
                    // Unknown ids are skipped by their size, so the loop stays aligned with later
                    // fields.
                    ParcelReader.skipField(parcel, readInt);
                    break;
            }
        }
        ParcelReader.checkAtEnd(parcel, end);
        // The constructor order differs from the field ids: flag, interval, threshold, expiry,
        // maxCount.
        return new LocationSettings(flag, interval, threshold, expiry, maxCount);
    }

    @Override
    public final Object[] newArray(int size) {
        return new LocationSettings[size];
    }
}
