package com.mivaro.imengine.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

import com.mivaro.imengine.entity.RosterPresence;

/**
 * Callback of presence changes of roster contacts.
 * The engine runs in the app's own process, so Stub.asInterface hands back the local object
 * and no call is ever marshalled.
 */
public interface IRosterWrapperListener extends IInterface {

    void onPresenceChanged(RosterPresence presence) throws RemoteException;

    abstract class Stub extends Binder implements IRosterWrapperListener {
        private static final String DESCRIPTOR = "com.mivaro.imengine.aidl.IRosterWrapperListener";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /** The local object behind the binder, or null for a binder of another process. */
        public static IRosterWrapperListener asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            return iin instanceof IRosterWrapperListener ? (IRosterWrapperListener) iin : null;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
