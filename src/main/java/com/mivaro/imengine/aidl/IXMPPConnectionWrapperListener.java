package com.mivaro.imengine.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

/**
 * Listener of the XMPP connection, registered through addConnectionListener.
 * The engine runs in the app's own process, so Stub.asInterface hands back the local object
 * and no call is ever marshalled.
 */
public interface IXMPPConnectionWrapperListener extends IInterface {

    abstract class Stub extends Binder implements IXMPPConnectionWrapperListener {
        private static final String DESCRIPTOR = "com.mivaro.imengine.aidl.IXMPPConnectionWrapperListener";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /** The local object behind the binder, or null for a binder of another process. */
        public static IXMPPConnectionWrapperListener asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            return iin instanceof IXMPPConnectionWrapperListener ? (IXMPPConnectionWrapperListener) iin : null;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
