package com.mivaro.imengine.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

/**
 * The contact roster of the XMPP connection and its presence listeners.
 * The engine runs in the app's own process, so Stub.asInterface hands back the local object
 * and no call is ever marshalled.
 */
public interface IRoster extends IInterface {

    void addRosterListener(IRosterWrapperListener listen) throws RemoteException;

    void removeRosterListener(IRosterWrapperListener listen) throws RemoteException;

    abstract class Stub extends Binder implements IRoster {
        private static final String DESCRIPTOR = "com.mivaro.imengine.aidl.IRoster";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /** The local object behind the binder, or null for a binder of another process. */
        public static IRoster asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            return iin instanceof IRoster ? (IRoster) iin : null;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
