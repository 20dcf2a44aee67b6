/*
 * Carries one sensor mode across a binder Parcel. writeToParcel and readFromParcel handle the
 * fields in the same order, width, height, then frameRates. CREATOR builds an empty instance and
 * fills it through readFromParcel.
 */
package vendor.mediatek.hardware.camera.aovservice;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One mode of a sensor: its size and the frame rates it offers at that size. Like every structured
 * parcelable here, it goes on the wire behind an int holding its size in bytes.
 */
public final class AovSensorInfo implements Parcelable {
    public int width = 0;
    public int height = 0;
    /**
     * Stays null until it is set. Parcel.writeIntArray writes a null array as length -1, and
     * createIntArray reads that back as null.
     */
    public int[] frameRates;

    public static final Parcelable.Creator<AovSensorInfo> CREATOR = new Parcelable.Creator<AovSensorInfo>() {
        @Override
        public AovSensorInfo createFromParcel(Parcel in) {
            AovSensorInfo _aidl_out = new AovSensorInfo();
            _aidl_out.readFromParcel(in);
            return _aidl_out;
        }

        @Override
        public AovSensorInfo[] newArray(int size) {
            return new AovSensorInfo[size];
        }
    };

    @Override
    public final void writeToParcel(Parcel _aidl_parcel, int _aidl_flag) {
        int _aidl_start_pos = _aidl_parcel.dataPosition();
        _aidl_parcel.writeInt(0);
        _aidl_parcel.writeInt(width);
        _aidl_parcel.writeInt(height);
        _aidl_parcel.writeIntArray(frameRates);
        int _aidl_end_pos = _aidl_parcel.dataPosition();
        _aidl_parcel.setDataPosition(_aidl_start_pos);
        // The size counts from the start of the size int itself. For example, width, height and a
        // two-element frameRates take 4 + 4 + 4 + (4 + 8) = 24 bytes.
        _aidl_parcel.writeInt(_aidl_end_pos - _aidl_start_pos);
        _aidl_parcel.setDataPosition(_aidl_end_pos);
    }

    public final void readFromParcel(Parcel _aidl_parcel) {
        int _aidl_start_pos = _aidl_parcel.dataPosition();
        int _aidl_parcelable_size = _aidl_parcel.readInt();
        width = _aidl_parcel.readInt();
        height = _aidl_parcel.readInt();
        frameRates = _aidl_parcel.createIntArray();
        // Jumps to start plus the declared size rather than staying where the reads stopped. Any
        // bytes the writer put after frameRates are skipped, and the next value in the parcel is
        // read from the right place.
        _aidl_parcel.setDataPosition(_aidl_start_pos + _aidl_parcelable_size);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public final int getStability() {
        return android.os.Parcelable.PARCELABLE_STABILITY_VINTF /* 1 */;
    }
}
