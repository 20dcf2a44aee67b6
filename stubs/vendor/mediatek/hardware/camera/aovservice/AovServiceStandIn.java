package vendor.mediatek.hardware.camera.aovservice;

import android.os.Binder;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;
import android.util.Log;

/**
 * Stand-in for the AOV camera HAL, a device that can't be had here. It is a Binder without a local
 * interface, so the app reaches it through IAovService.Stub.Proxy, and it decodes each transaction
 * as the Proxy writes it. It offers a few sensors; a start with callbacks on streams results
 * computed from the start params to the app's callback, paced by the frame rate.
 */
public class AovServiceStandIn extends Binder {

    private static final String TAG = "AovServiceStandIn";
    /** The face detection bits of the detection mask: simple and full. */
    private static final int FACE_BITS = 0x01 | 0x02;

    /** A sensor of this HAL: its id, available-mode mask and sensor infos. */
    public static class Sensor {
        final int id;
        final int availableMode;
        final AovSensorInfo[] sensorInfos;

        public Sensor(int id, int availableMode, AovSensorInfo... sensorInfos) {
            this.id = id;
            this.availableMode = availableMode;
            this.sensorInfos = sensorInfos;
        }
    }

    private final Sensor[] mSensors;
    private volatile IBinder mCallback;
    private volatile AovInitParams mStarted;
    private volatile Thread mStream;

    /**
     * Three sensors: 0 with every mode and two sizes, 1 with simple faces and QR codes, 2 with
     * full faces, gaze and gesture.
     */
    public AovServiceStandIn() {
        this(new Sensor(0, 0x3f, sensorInfo(640, 480, 30, 15), sensorInfo(320, 240, 10, 5)),
                new Sensor(1, 0x11, sensorInfo(320, 240, 5, 2)),
                new Sensor(2, 0x0e, sensorInfo(640, 360, 15, 7)));
    }

    public AovServiceStandIn(Sensor... sensors) {
        mSensors = sensors;
    }

    public static AovSensorInfo sensorInfo(int width, int height, int... frameRates) {
        AovSensorInfo sensorInfo = new AovSensorInfo();
        sensorInfo.width = width;
        sensorInfo.height = height;
        sensorInfo.frameRates = frameRates;
        return sensorInfo;
    }

    /** The params of the running start, or null once stopped. */
    public AovInitParams getStarted() {
        return mStarted;
    }

    @Override
    protected boolean onTransact(int code, Parcel data, Parcel reply, int flags)
            throws RemoteException {
        if (code < FIRST_CALL_TRANSACTION || code > LAST_CALL_TRANSACTION) {
            return super.onTransact(code, data, reply, flags);
        }
        data.enforceInterface(IAovService.DESCRIPTOR);
        switch (code) {
            case IAovService.Stub.TRANSACTION_connect:
                mCallback = data.readStrongBinder();
                reply.writeNoException();
                reply.writeInt(0);
                return true;
            case IAovService.Stub.TRANSACTION_disconnect:
                stopStream();
                mCallback = null;
                reply.writeNoException();
                return true;
            case IAovService.Stub.TRANSACTION_getSensorIdList:
                int[] ids = new int[mSensors.length];
                for (int i = 0; i < ids.length; i++) {
                    ids[i] = mSensors[i].id;
                }
                reply.writeNoException();
                reply.writeIntArray(ids);
                return true;
            case IAovService.Stub.TRANSACTION_getCharacteristic: {
                Sensor sensor = findSensor(data.readInt());
                AovCharacteristic characteristic = null;
                if (sensor != null) {
                    characteristic = new AovCharacteristic();
                    characteristic.sensorInfos = sensor.sensorInfos;
                }
                reply.writeNoException();
                reply.writeTypedObject(characteristic, 0);
                return true;
            }
            case IAovService.Stub.TRANSACTION_getAvailableMode: {
                Sensor sensor = findSensor(data.readInt());
                reply.writeNoException();
                reply.writeInt(sensor == null ? 0 : sensor.availableMode);
                return true;
            }
            case IAovService.Stub.TRANSACTION_start: {
                AovInitParams params = data.readTypedObject(AovInitParams.CREATOR);
                Sensor sensor = findSensor(params.sensorId);
                if (sensor == null || params.aovSensorInfoIndex >= sensor.sensorInfos.length) {
                    reply.writeException(new IllegalArgumentException("no sensor info "
                            + params.aovSensorInfoIndex + " on sensor " + params.sensorId));
                    return true;
                }
                startStream(params);
                reply.writeNoException();
                reply.writeInt(0);
                return true;
            }
            case IAovService.Stub.TRANSACTION_stop:
                stopStream();
                reply.writeNoException();
                return true;
            default:
                return super.onTransact(code, data, reply, flags);
        }
    }

    private Sensor findSensor(int id) {
        for (Sensor sensor : mSensors) {
            if (sensor.id == id) {
                return sensor;
            }
        }
        return null;
    }

    private synchronized void startStream(AovInitParams params) {
        stopStream();
        mStarted = params;
        if (params.debugDisableCallback || mCallback == null) {
            return;
        }
        Thread stream = new Thread(() -> stream(params), TAG);
        mStream = stream;
        stream.start();
    }

    private synchronized void stopStream() {
        mStarted = null;
        Thread stream = mStream;
        mStream = null;
        if (stream != null) {
            stream.interrupt();
        }
    }

    /** Sends a result a frame, from its own thread, until stopped. */
    private void stream(AovInitParams params) {
        long period = 1000L / Math.max(1, params.frameRate);
        for (int frame = 0; mStream == Thread.currentThread(); frame++) {
            try {
                send(result(params, frame));
            } catch (RemoteException | RuntimeException e) {
                Log.w(TAG, "callback failed", e);
            }
            try {
                Thread.sleep(period);
            } catch (InterruptedException e) {
                return;
            }
        }
    }

    /** Calls the connected callback's onCallback with this event. */
    public void send(AovEvent event) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken(IAovServiceCallback.DESCRIPTOR);
            data.writeTypedObject(event, 0);
            mCallback.transact(IAovServiceCallback.Stub.TRANSACTION_onCallback, data, reply, 0);
            reply.readException();
        } finally {
            reply.recycle();
            data.recycle();
        }
    }

    /**
     * A width x height NV21 frame whose pattern moves with the frame number, its geometry, the
     * detection mask, and a face count that varies while a face bit is set.
     */
    static AovEvent result(AovInitParams params, int frame) {
        int width = params.sensorWidth;
        int height = params.sensorHeight;
        byte[] yuv = new byte[width * height + width * ((height + 1) / 2)];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                yuv[y * width + x] = (byte) (x + y + 4 * frame);
            }
        }
        for (int i = width * height; i + 1 < yuv.length; i += 2) {
            yuv[i] = (byte) (8 * frame);
            yuv[i + 1] = (byte) (128 - 8 * frame);
        }
        AovEvent event = new AovEvent();
        event.resultNames = new String[] {"yuvo1_output", "yuvo1_stride", "frame_width",
                "frame_height", "detect_mode", "aie_output_FD_TOTAL_NUM"};
        event.resultData = new AovResultData[] {resultData(AovResultData.vecByteData_tag, yuv),
                resultData(AovResultData.intData_tag, width),
                resultData(AovResultData.intData_tag, width),
                resultData(AovResultData.intData_tag, height),
                resultData(AovResultData.intData_tag, params.detectionMode),
                resultData(AovResultData.intData_tag,
                        (params.detectionMode & FACE_BITS) != 0 ? 1 + frame % 3 : 0)};
        return event;
    }

    /**
     * An AovResultData as it comes off the wire: its tag, then a byte[], int[], String, Integer
     * or Byte value.
     */
    public static AovResultData resultData(int tag, Object value) {
        Parcel parcel = Parcel.obtain();
        try {
            parcel.writeInt(tag);
            switch (tag) {
                case AovResultData.byteData_tag:
                    parcel.writeByte((Byte) value);
                    break;
                case AovResultData.vecByteData_tag:
                    parcel.writeByteArray((byte[]) value);
                    break;
                case AovResultData.intData_tag:
                    parcel.writeInt((Integer) value);
                    break;
                case AovResultData.vecIntData_tag:
                    parcel.writeIntArray((int[]) value);
                    break;
                default:
                    parcel.writeString((String) value);
                    break;
            }
            parcel.setDataPosition(0);
            return AovResultData.CREATOR.createFromParcel(parcel);
        } finally {
            parcel.recycle();
        }
    }
}
