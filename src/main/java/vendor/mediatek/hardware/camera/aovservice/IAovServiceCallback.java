/*
 * Defines the callback interface that the camera service calls into, together with a Stub that
 * receives those calls as Binder transactions. A client subclasses Stub and implements onCallback,
 * onPause, onResume, getInterfaceVersion and getInterfaceHash. It then passes the object to
 * IAovService.connect. Stub.onTransact checks the interface token and answers the name, version
 * and hash queries itself. For the other codes it unpacks the arguments and dispatches to the
 * matching method.
 */
package vendor.mediatek.hardware.camera.aovservice;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IAovServiceCallback extends IInterface {
    public static final String DESCRIPTOR = "vendor$mediatek$hardware$camera$aovservice$IAovServiceCallback".replace('$', '.');

    public String getInterfaceHash() throws RemoteException;

    public int getInterfaceVersion() throws RemoteException;

    /**
     * Callback for start, stop, preview and capture
     *
     * @param event Aov Event
     **/
    public void onCallback(AovEvent event) throws RemoteException;

    /**
     * Calls when hal pause.
     **/
    public void onPause() throws RemoteException;

    /**
     * Calls when hal resume.
     **/
    public void onResume() throws RemoteException;

    /**
     * Binder stub for the callback, marked with VINTF stability.
     */
    public static abstract class Stub extends Binder implements IAovServiceCallback {
        public Stub() {
            // Stability is marked before the binder is handed out, so it can cross the system and
            // vendor boundary.
            this.markVintfStability();
            // attachInterface lets queryLocalInterface return this object to callers in the same
            // process.
            this.attachInterface(this, DESCRIPTOR);
        }
        public IBinder asBinder() {
            return this;
        }

        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            String descriptor = DESCRIPTOR;
            // Only user call codes carry a token; system codes such as INTERFACE_TRANSACTION fall
            // outside this range and skip the check.
            if (code >= android.os.IBinder.FIRST_CALL_TRANSACTION && code <= android.os.IBinder.LAST_CALL_TRANSACTION) {
                data.enforceInterface(descriptor);
            }
            if (code == INTERFACE_TRANSACTION) {
                reply.writeString(descriptor);
                return true;
            } else if (code == IBinder.LAST_CALL_TRANSACTION) {
                reply.writeNoException();
                reply.writeInt(getInterfaceVersion());
                return true;
            } else if (code == IBinder.LAST_CALL_TRANSACTION - 1) {
                reply.writeNoException();
                reply.writeString(getInterfaceHash());
                return true;
            }
            switch (code) {
                case TRANSACTION_onCallback:
                {
                    AovEvent _arg0;
                    _arg0 = data.readTypedObject(AovEvent.CREATOR);
                    // enforceNoDataAvail throws if bytes remain after the event, which catches a
                    // sender that wrote more than this side reads.
                    data.enforceNoDataAvail();
                    this.onCallback(_arg0);
                    reply.writeNoException();
                } break;
                case TRANSACTION_onPause:
                {
                    this.onPause();
                    reply.writeNoException();
                } break;
                case TRANSACTION_onResume:
                {
                    this.onResume();
                    reply.writeNoException();
                } break;
                default:
                {
                    // Unknown codes go to Binder, which handles its own system codes and otherwise
                    // returns false.
                    return super.onTransact(code, data, reply, flags);
                }
            }
            return true;
        }

        /**
         * onCallback is code 1, onPause 2 and onResume 3; the service must send these same
         * numbers.
         */
        static final int TRANSACTION_onCallback = (IBinder.FIRST_CALL_TRANSACTION + 0);
        static final int TRANSACTION_onPause = (IBinder.FIRST_CALL_TRANSACTION + 1);
        static final int TRANSACTION_onResume = (IBinder.FIRST_CALL_TRANSACTION + 2);

    }
}
