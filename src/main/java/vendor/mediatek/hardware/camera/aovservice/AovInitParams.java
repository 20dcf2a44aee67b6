/*
 * A parcelable holding start parameters: seven fields written after a length prefix and read back
 * in the same fixed order. ModuleAidl.start fills every field from AovInitParamsCommon plus the
 * saved sensor info index. The block length lets a reader move past any bytes beyond the seven
 * fields it reads.
 */
package vendor.mediatek.hardware.camera.aovservice;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * What start carries: the sensor, its chosen sensor info, size and frame rate, the detection bit
 * mask, and whether callbacks are off.
 */
public final class AovInitParams implements Parcelable {
    /**
     * Every field defaults to zero or false. A new object therefore names sensor 0 and sensor info
     * 0 and has no detection bit set.
     */
    public int sensorId = 0;
    public int aovSensorInfoIndex = 0;
    public int sensorWidth = 0;
    public int sensorHeight = 0;
    public int frameRate = 0;
    public int detectionMode = 0;
    public boolean debugDisableCallback = false;

    public static final Parcelable.Creator<AovInitParams> CREATOR = new Parcelable.Creator<AovInitParams>() {
        @Override
        public AovInitParams createFromParcel(Parcel in) {
            AovInitParams _aidl_out = new AovInitParams();
            _aidl_out.readFromParcel(in);
            return _aidl_out;
        }

        @Override
        public AovInitParams[] newArray(int size) {
            return new AovInitParams[size];
        }
    };

    @Override
    public final void writeToParcel(Parcel _aidl_parcel, int _aidl_flag) {
        int _aidl_start_pos = _aidl_parcel.dataPosition();
        // A placeholder, overwritten with the block length after the last field.
        _aidl_parcel.writeInt(0);
        _aidl_parcel.writeInt(sensorId);
        _aidl_parcel.writeInt(aovSensorInfoIndex);
        _aidl_parcel.writeInt(sensorWidth);
        _aidl_parcel.writeInt(sensorHeight);
        _aidl_parcel.writeInt(frameRate);
        _aidl_parcel.writeInt(detectionMode);
        // Parcel writes a boolean as a 4-byte int, so every field here takes 4 bytes.
        _aidl_parcel.writeBoolean(debugDisableCallback);
        int _aidl_end_pos = _aidl_parcel.dataPosition();
        _aidl_parcel.setDataPosition(_aidl_start_pos);
        // Example: 4 bytes of prefix, 6 ints and 1 boolean make 32 bytes, so a block starting at 0
        // stores 32.
        _aidl_parcel.writeInt(_aidl_end_pos - _aidl_start_pos);
        _aidl_parcel.setDataPosition(_aidl_end_pos);
    }

    public final void readFromParcel(Parcel _aidl_parcel) {
        int _aidl_start_pos = _aidl_parcel.dataPosition();
        int _aidl_parcelable_size = _aidl_parcel.readInt();
        // Reads must follow the write order exactly; swapping two reads would silently swap those
        // values, because every field is a 4-byte int.
        sensorId = _aidl_parcel.readInt();
        aovSensorInfoIndex = _aidl_parcel.readInt();
        sensorWidth = _aidl_parcel.readInt();
        sensorHeight = _aidl_parcel.readInt();
        frameRate = _aidl_parcel.readInt();
        detectionMode = _aidl_parcel.readInt();
        debugDisableCallback = _aidl_parcel.readBoolean();
        // Moves to the block's end, past any bytes beyond the fields read here.
        _aidl_parcel.setDataPosition(_aidl_start_pos + _aidl_parcelable_size);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public final int getStability() {
        // VINTF stability allows these parameters to be sent to the vendor HAL.
        return android.os.Parcelable.PARCELABLE_STABILITY_VINTF /* 1 */;
    }
}
