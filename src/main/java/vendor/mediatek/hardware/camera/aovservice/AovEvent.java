/*
 * A parcelable carrying one HAL event as a size-prefixed block: the names array, then the typed
 * data array, in that order. writeToParcel reserves an int, writes both arrays, and then goes back
 * to store the block's byte length. readFromParcel reads the arrays in the same order and then
 * jumps to the block's end. ModuleAidl pairs the two arrays by index when it turns an event into a
 * result map.
 */
package vendor.mediatek.hardware.camera.aovservice;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One result from the HAL: resultNames[i] names the value resultData[i].
 */
public final class AovEvent implements Parcelable {
    public String[] resultNames;
    public AovResultData[] resultData;

    public static final Parcelable.Creator<AovEvent> CREATOR = new Parcelable.Creator<AovEvent>() {
        @Override
        public AovEvent createFromParcel(Parcel in) {
            AovEvent _aidl_out = new AovEvent();
            _aidl_out.readFromParcel(in);
            return _aidl_out;
        }

        @Override
        public AovEvent[] newArray(int size) {
            return new AovEvent[size];
        }
    };

    @Override
    public final void writeToParcel(Parcel _aidl_parcel, int _aidl_flag) {
        int _aidl_start_pos = _aidl_parcel.dataPosition();
        // A placeholder for the block length, filled in once both arrays are written.
        _aidl_parcel.writeInt(0);
        _aidl_parcel.writeStringArray(resultNames);
        // The data goes after the names; readFromParcel depends on this order.
        _aidl_parcel.writeTypedArray(resultData, _aidl_flag);
        int _aidl_end_pos = _aidl_parcel.dataPosition();
        _aidl_parcel.setDataPosition(_aidl_start_pos);
        // Example: a block starting at 0 that ends at 92 stores 92, a length that counts the
        // prefix itself.
        _aidl_parcel.writeInt(_aidl_end_pos - _aidl_start_pos);
        _aidl_parcel.setDataPosition(_aidl_end_pos);
    }

    public final void readFromParcel(Parcel _aidl_parcel) {
        int _aidl_start_pos = _aidl_parcel.dataPosition();
        // The length is read first so the position can be restored to the block's end after the
        // arrays.
        int _aidl_parcelable_size = _aidl_parcel.readInt();
        resultNames = _aidl_parcel.createStringArray();
        resultData = _aidl_parcel.createTypedArray(AovResultData.CREATOR);
        // Skips any bytes a writer placed after the two arrays this reader knows.
        _aidl_parcel.setDataPosition(_aidl_start_pos + _aidl_parcelable_size);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public final int getStability() {
        // VINTF stability allows events to pass from the vendor HAL into this app's process.
        return android.os.Parcelable.PARCELABLE_STABILITY_VINTF /* 1 */;
    }
}
