/*
 * Checks that every AovResultData member survives a Parcel round trip. A getter for the wrong
 * member must throw, and so must reading an unknown tag. It also checks two IAovService call paths
 * through Stub.asInterface. A plain Binder must report the method as unimplemented, and an
 * exception thrown by AovServiceStandIn must reach the caller with its type kept.
 */
package vendor.mediatek.hardware.camera.aovservice;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static vendor.mediatek.hardware.camera.aovservice.AovServiceStandIn.resultData;

import android.os.Binder;
import android.os.Parcel;
import android.os.RemoteException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AovServiceTest {

    private static AovResultData roundTrip(AovResultData data) {
        Parcel parcel = Parcel.obtain();
        data.writeToParcel(parcel, 0);
        // Rewinds so reading starts at the first byte written.
        parcel.setDataPosition(0);
        AovResultData read = AovResultData.CREATOR.createFromParcel(parcel);
        parcel.recycle();
        return read;
    }

    @Test
    public void resultDataRoundTripsEachMemberAndRefusesUnknownTagsAndWrongAccess() {
        assertEquals(7, roundTrip(resultData(AovResultData.byteData_tag, (byte) 7)).getByteData());
        assertArrayEquals(new byte[] {1, 2},
                roundTrip(resultData(AovResultData.vecByteData_tag, new byte[] {1, 2})).getVecByteData());
        AovResultData intData = roundTrip(resultData(AovResultData.intData_tag, 3));
        assertEquals(3, intData.getIntData());
        assertArrayEquals(new int[] {4, 5},
                roundTrip(resultData(AovResultData.vecIntData_tag, new int[] {4, 5})).getVecIntData());
        assertEquals("x", roundTrip(resultData(AovResultData.stringData_tag, "x")).getStringData());
        // intData holds the int member, so asking it for the string member must throw
        // IllegalStateException.
        assertThrows(IllegalStateException.class, intData::getStringData);

        Parcel parcel = Parcel.obtain();
        // Only a bare tag of 9 is written, and createFromParcel must reject it as unknown before
        // reading any value.
        parcel.writeInt(9);
        parcel.setDataPosition(0);
        assertThrows(IllegalArgumentException.class, () -> AovResultData.CREATOR.createFromParcel(parcel));
        parcel.recycle();
    }

    @Test
    public void proxyReportsUnimplementedMethodsAndRethrowsHalExceptions() {
        // A plain Binder does not answer the interface's transaction. The call surfaces as a
        // RemoteException whose message names the method.
        RemoteException unimplemented = assertThrows(RemoteException.class,
                () -> IAovService.Stub.asInterface(new Binder()).getSensorIdList());
        assertEquals("Method getSensorIdList is unimplemented.", unimplemented.getMessage());

        AovInitParams params = new AovInitParams();
        // The HAL rejects sensor 9, and the test requires that exception to come back as
        // IllegalArgumentException.
        params.sensorId = 9;
        assertThrows(IllegalArgumentException.class,
                () -> IAovService.Stub.asInterface(new AovServiceStandIn()).start(params));
    }
}
