/*
 * Defines the client side of a Binder interface that drives a camera service. Through it a caller
 * registers a callback, lists sensors, queries a sensor's characteristics and available mode, and
 * starts and stops capture. Stub.asInterface turns an IBinder into an IAovService, returning the
 * in-process object when one exists and otherwise a Proxy. Each Proxy method writes the interface
 * token and its arguments into a Parcel and sends it with the matching TRANSACTION code. It then
 * rethrows any exception the service reported and reads the result. The transaction numbers are
 * the wire contract, so their order must match the service's.
 */
package vendor.mediatek.hardware.camera.aovservice;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IAovService extends IInterface {
    /**
     * Replacing each '$' with '.' gives the dotted interface name that is written as the token at
     * the head of every request.
     */
    public static final String DESCRIPTOR = "vendor$mediatek$hardware$camera$aovservice$IAovService".replace('$', '.');

    /**
     * Connect to aov hal
     *
     * @param callback  IAovServiceCallback interface for connection in as a parameter
     * @return result connection result
     **/
    public int connect(IAovServiceCallback callback) throws RemoteException;

    /**
     * Disconnect aov hal
     **/
    public void disconnect() throws RemoteException;

    /**
     * Get list of all sensors
     *
     * @return list sensor list
     **/
    public int[] getSensorIdList() throws RemoteException;

    /**
     * get bc/aov characteristic
     *
     * @param sensor_id input sensor id
     * @return characteristics return aov characteristic
     **/
    public AovCharacteristic getCharacteristic(int sensor_id) throws RemoteException;

    /**
     * get available mode
     *
     * @param sensor_id input sensor id
     * @return mode return available
     **/
    public int getAvailableMode(int sensor_id) throws RemoteException;

    /**
     * start capture of aov
     *
     * @param params input aov initial params
     * @return result start capture result
     **/
    public int start(AovInitParams params) throws RemoteException;

    /**
     * stop capture of aov
     **/
    public void stop() throws RemoteException;

    public static abstract class Stub extends Binder implements IAovService {

        public static IAovService asInterface(IBinder obj) {
            // A null binder gives a null interface rather than a Proxy that wraps nothing.
            if (obj == null) {
                return null;
            }
            // In the same process queryLocalInterface returns the registered object, so calls skip
            // Parcel marshalling entirely.
            IInterface iface = obj.queryLocalInterface(DESCRIPTOR);
            if (iface != null && (iface instanceof IAovService)) {
                return (IAovService) iface;
            }

            // Otherwise every call goes through transact on the remote binder.
            return new Proxy(obj);
        }

        private static class Proxy implements IAovService {

            /**
             * The binder that all transactions are sent to; it is set once in the constructor.
             */
            private IBinder mRemote;
            private int mCachedVersion = -1;
            private String mCachedHash = "-1";

            Proxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            public int connect(IAovServiceCallback callback) throws RemoteException {
                // obtain(asBinder()) ties the request Parcel to the target binder.
                Parcel _data = Parcel.obtain(asBinder());
                Parcel _reply = Parcel.obtain();
                int _result;
                try {
                    // The token must come first, because the receiving side checks it before it
                    // reads any arguments.
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // Sends the callback's binder so the service can later invoke onCallback,
                    // onPause and onResume on it.
                    _data.writeStrongInterface(callback);
                    boolean _status = mRemote.transact(Stub.TRANSACTION_connect, _data, _reply, 0);
                    // transact returns false when the service does not handle the code, and that
                    // case is reported as a RemoteException.
                    if (!_status) {
                        throw new RemoteException("Method connect is unimplemented.");
                    } else {
                        // readException must come before the result is read, since it consumes the
                        // status header and rethrows an exception raised by the service.
                        _reply.readException();
                        _result = _reply.readInt();
                    }
                } finally {
                    // Both Parcels are recycled in finally, so they return to the pool on success
                    // and on exceptions alike.
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }
            public void disconnect() throws RemoteException {
                Parcel _data = Parcel.obtain(asBinder());
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // The reply is still read even though nothing is returned, so that a
                    // service-side exception surfaces to the caller.
                    boolean _status = mRemote.transact(Stub.TRANSACTION_disconnect, _data, _reply, 0);
                    if (!_status) {
                        throw new RemoteException("Method disconnect is unimplemented.");
                    } else {
                        _reply.readException();
                    }
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
            public int[] getSensorIdList() throws RemoteException {
                Parcel _data = Parcel.obtain(asBinder());
                Parcel _reply = Parcel.obtain();
                int[] _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    boolean _status = mRemote.transact(Stub.TRANSACTION_getSensorIdList, _data, _reply, 0);
                    if (!_status) {
                        throw new RemoteException("Method getSensorIdList is unimplemented.");
                    } else {
                        _reply.readException();
                        // createIntArray returns null when the service wrote a null array, so the
                        // result may be null.
                        _result = _reply.createIntArray();
                    }
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }
            public AovCharacteristic getCharacteristic(int sensor_id) throws RemoteException {
                Parcel _data = Parcel.obtain(asBinder());
                Parcel _reply = Parcel.obtain();
                AovCharacteristic _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // The sensor id is the only argument after the token.
                    _data.writeInt(sensor_id);
                    boolean _status = mRemote.transact(Stub.TRANSACTION_getCharacteristic, _data, _reply, 0);
                    if (!_status) {
                        throw new RemoteException("Method getCharacteristic is unimplemented.");
                    } else {
                        _reply.readException();
                        // readTypedObject reads a presence marker first and returns null when the
                        // service sent no object.
                        _result = _reply.readTypedObject(AovCharacteristic.CREATOR);
                    }
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }

                return _result;
            }

            public int getAvailableMode(int sensor_id) throws RemoteException {
                Parcel _data = Parcel.obtain(asBinder());
                Parcel _reply = Parcel.obtain();
                int _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // The request has the same layout as getCharacteristic (token, then sensor
                    // id), but the reply is a plain int.
                    _data.writeInt(sensor_id);
                    boolean _status = mRemote.transact(Stub.TRANSACTION_getAvailableMode, _data, _reply, 0);
                    if (!_status) {
                        throw new RemoteException("Method getAvailableMode is unimplemented.");
                    } else {
                        _reply.readException();
                        _result = _reply.readInt();
                    }
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            public int start(AovInitParams params) throws RemoteException {
                Parcel _data = Parcel.obtain(asBinder());
                Parcel _reply = Parcel.obtain();

                int _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // writeTypedObject writes a presence marker before the fields, so a null
                    // params sends only the marker.
                    _data.writeTypedObject(params, 0);
                    boolean _status = mRemote.transact(Stub.TRANSACTION_start, _data, _reply, 0);
                    if (!_status) {
                        throw new RemoteException("Method start is unimplemented.");
                    }
                    else {
                        _reply.readException();
                        _result = _reply.readInt();
                    }
                }
                finally {
                    _reply.recycle();
                    _data.recycle();
                }
               return _result;
           }

            public void stop() throws RemoteException {
                Parcel _data = Parcel.obtain(asBinder());
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // stop sends only the token, and like disconnect it reads the reply just to
                    // surface a service-side exception.
                    boolean _status = mRemote.transact(Stub.TRANSACTION_stop, _data, _reply, 0);
                    if (!_status) {
                        throw new RemoteException("Method stop is unimplemented.");
                    } else {
                        _reply.readException();
                    }
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }

        /**
         * Codes start at FIRST_CALL_TRANSACTION, which is 1, so connect is 1 and stop is 7; these
         * numbers must match the service's numbering.
         */
        static final int TRANSACTION_connect = (IBinder.FIRST_CALL_TRANSACTION + 0);
        static final int TRANSACTION_disconnect = (IBinder.FIRST_CALL_TRANSACTION + 1);
        static final int TRANSACTION_getSensorIdList = (IBinder.FIRST_CALL_TRANSACTION + 2);
        static final int TRANSACTION_getCharacteristic = (IBinder.FIRST_CALL_TRANSACTION + 3);
        static final int TRANSACTION_getAvailableMode = (IBinder.FIRST_CALL_TRANSACTION + 4);
        static final int TRANSACTION_start = (IBinder.FIRST_CALL_TRANSACTION + 5);
        static final int TRANSACTION_stop = (IBinder.FIRST_CALL_TRANSACTION + 6);

    }
}
