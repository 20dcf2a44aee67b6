/*
 * A parcelable carrying one array of AovSensorInfo across binder as a size-prefixed block.
 * writeToParcel reserves an int, writes the array, then goes back and fills in the block's byte
 * length. readFromParcel reads that length first and, after reading the array, jumps to the start
 * plus that length. As a result, any bytes a writer puts after the fields this reader knows are
 * skipped.
 */
package vendor.mediatek.hardware.camera.aovservice;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * What a sensor offers: its sensor infos, each a size with its frame rates. The index of a sensor
 * info is what AovInitParams.aovSensorInfoIndex chooses.
 */
public final class AovCharacteristic implements Parcelable {
    public AovSensorInfo[] sensorInfos;

    public static final Parcelable.Creator<AovCharacteristic> CREATOR = new Parcelable.Creator<AovCharacteristic>() {
        @Override
        public AovCharacteristic createFromParcel(Parcel in) {
            // The creator builds an empty object and lets readFromParcel fill it, so both paths
            // share one reading order.
            AovCharacteristic _aidl_out = new AovCharacteristic();
            _aidl_out.readFromParcel(in);
            return _aidl_out;
        }

        @Override
        public AovCharacteristic[] newArray(int size) {
            return new AovCharacteristic[size];
        }
    };

    @Override
    public final void writeToParcel(Parcel _aidl_parcel, int _aidl_flag) {
        int _aidl_start_pos = _aidl_parcel.dataPosition();
        // A placeholder, overwritten with the real length once the body is written.
        _aidl_parcel.writeInt(0);
        _aidl_parcel.writeTypedArray(sensorInfos, _aidl_flag);
        int _aidl_end_pos = _aidl_parcel.dataPosition();
        _aidl_parcel.setDataPosition(_aidl_start_pos);
        // Example: a block starting at 100 whose array ends at 148 stores 48, a length that
        // includes the 4-byte prefix itself.
        _aidl_parcel.writeInt(_aidl_end_pos - _aidl_start_pos);
        _aidl_parcel.setDataPosition(_aidl_end_pos);
    }

    public final void readFromParcel(Parcel _aidl_parcel) {
        int _aidl_start_pos = _aidl_parcel.dataPosition();
        int _aidl_parcelable_size = _aidl_parcel.readInt();
        sensorInfos = _aidl_parcel.createTypedArray(AovSensorInfo.CREATOR);
        // The read position is set to the block's end even if the array read consumed fewer bytes.
        _aidl_parcel.setDataPosition(_aidl_start_pos + _aidl_parcelable_size);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public final int getStability() {
        // VINTF stability allows this type to cross between system and vendor processes, where the
        // HAL runs.
        return android.os.Parcelable.PARCELABLE_STABILITY_VINTF /* 1 */;
    }
}
