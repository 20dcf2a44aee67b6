/*
 * Holds exactly one of five kinds of value (a byte, byte array, int, int array or string), chosen
 * by an integer tag, and carries it across Binder in a Parcel. Apart from the constructors, only
 * _set changes the tag and value, and it updates both at once. Each typed getter checks the tag
 * first, so reading the wrong kind throws IllegalStateException rather than failing on a cast.
 * writeToParcel writes the tag and then the value, and readFromParcel reads them back in the same
 * order, so both must change together if a kind is added.
 */
package vendor.mediatek.hardware.camera.aovservice;

import android.os.Parcel;
import android.os.Parcelable;

public final class AovResultData implements Parcelable {
    /**
     * Which tag constant is active; it decides how _value is cast and how it is written to the
     * Parcel.
     */
    private int _tag;
    /**
     * The boxed value for the active tag: a Byte, byte[], Integer, int[] or String.
     */
    private Object _value;

    /**
     * The tag numbers are written to the Parcel as ints, so the sending and receiving sides must
     * agree on them.
     */
    public static final int byteData_tag = 0;
    public static final int vecByteData_tag = 1;
    public static final int intData_tag = 2;
    public static final int vecIntData_tag = 3;
    public static final int stringData_tag = 4;

    public final static Parcelable.Creator<AovResultData> CREATOR = new Parcelable.Creator<AovResultData>() {
        @Override
        public AovResultData createFromParcel(Parcel in) {
            return new AovResultData(in);
        }

        @Override
        public AovResultData[] newArray(int size) {
            return new AovResultData[size];
        }
    };

    /**
     * A new instance holds byteData with value 0, so getByteData works at once and returns 0.
     */
    public AovResultData() {
        _tag = byteData_tag;
        _value = (byte)0;
    }

    private AovResultData(Parcel in) {
        readFromParcel(in);
    }

    public int getTag() {
        return _tag;
    }

    /**
     * byte
     **/
    public byte getByteData() {
        _assertTag(byteData_tag);
        return (Byte)_value;
    }

    /**
     * byte array
     **/
    public byte[] getVecByteData() {
        _assertTag(vecByteData_tag);
        return (byte[]) _value;
    }

    /**
     * int
     **/
    public int getIntData() {
        _assertTag(intData_tag);
        return (Integer) _value;
    }

    /**
     * int array
     **/
    public int[] getVecIntData() {
        _assertTag(vecIntData_tag);
        return (int[]) _value;
    }

    /**
     * string
     **/
    public String getStringData() {
        _assertTag(stringData_tag);
        return (String) _value;
    }

    @Override
    public final void writeToParcel(Parcel parcel, int flags) {
        // Example: intData holding 5 is written as the int 2 followed by the int 5.
        parcel.writeInt(_tag);
        switch (_tag) {
            case byteData_tag:
                parcel.writeByte(getByteData());
                break;

            case vecByteData_tag:
                parcel.writeByteArray(getVecByteData());
                break;

            case intData_tag:
                parcel.writeInt(getIntData());
                break;

            case vecIntData_tag:
                parcel.writeIntArray(getVecIntData());
                break;

            case stringData_tag:
                parcel.writeString(getStringData());
                break;
        }
    }
    public void readFromParcel(Parcel parcel) {
        int _aidl_tag;
        _aidl_tag = parcel.readInt();
        // Each case reads the same wire form that writeToParcel writes for that tag.
        switch (_aidl_tag) {
            case byteData_tag:
                byte _aidl_value0;
                _aidl_value0 = parcel.readByte();
                _set(_aidl_tag, _aidl_value0);
                return;

            case vecByteData_tag:
                byte[] _aidl_value1;
                _aidl_value1 = parcel.createByteArray();
                _set(_aidl_tag, _aidl_value1);
                return;

            case intData_tag:
                int _aidl_value2;
                _aidl_value2 = parcel.readInt();
                _set(_aidl_tag, _aidl_value2);
                return;

            case vecIntData_tag:
                int[] _aidl_value3;
                _aidl_value3 = parcel.createIntArray();
                _set(_aidl_tag, _aidl_value3);
                return;

            case stringData_tag:
                String _aidl_value4;
                _aidl_value4 = parcel.readString();
                _set(_aidl_tag, _aidl_value4);
                return;

        }
        // On an unknown tag, _tag and _value are left untouched, because _set is reached only in a
        // matched case.
        throw new IllegalArgumentException("union: unknown tag: " + _aidl_tag );
    }
    @Override
    public int describeContents() {
        int _mask = 0;
        switch (getTag()) {
        }
        return _mask;
    }
    private void _assertTag(int tag) {
        // Example: calling getByteData while intData is set throws "bad access: byteData, intData
        // is available."
        if (getTag() != tag) {
            throw new IllegalStateException("bad access: " + _tagString(tag) + ", " + _tagString(getTag()) + " is available.");
        }
    }
    private String _tagString(int _tag) {
        switch (_tag) {
            case byteData_tag: return "byteData";
            case vecByteData_tag: return "vecByteData";
            case intData_tag: return "intData";
            case vecIntData_tag: return "vecIntData";
            case stringData_tag: return "stringData";
        }
        throw new IllegalStateException("unknown field: " + _tag);
    }
    private void _set(int _aidl_tag, Object _aidl_value) {
        _tag = _aidl_tag;
        _value = _aidl_value;
    }

    /**
     * Declares VINTF stability, which a parcelable needs to travel over a stable vendor interface.
     */
    @Override
    public final int getStability() {
       return android.os.Parcelable.PARCELABLE_STABILITY_VINTF /* 1 */;
    }
}
