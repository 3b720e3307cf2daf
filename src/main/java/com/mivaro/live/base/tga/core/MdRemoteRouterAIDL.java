/*
 * Defines a Binder interface with three calls (register a process's component, route a request,
 * stop the router) and hand-writes its Stub and proxy marshalling. Stub.asInterface hands back the
 * local object when the binder lives in this process, and wraps it in RemoteProxy otherwise. Each
 * proxy method writes the interface token, the arguments and a 1/0 presence int before each
 * nullable Parcelable, then transacts, rethrows any remote exception and reads the result.
 * Stub.onTransact reads the fields in that same order and writes the reply in the order the proxy
 * reads it, so both sides must change together.
 */
package com.mivaro.live.base.tga.core;

import android.content.ComponentName;
import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.mivaro.live.base.tga.core.router.RouterRequest;
import com.mivaro.live.base.tga.core.router.RouterResult;

/**
 * AIDL RemoteRouter
 *
 */
public interface MdRemoteRouterAIDL extends IInterface {
    boolean registerLocalRouter(String processName,ComponentName componentName) throws RemoteException;

    RouterResult route(String processName, RouterRequest request) throws RemoteException;

    boolean stopRouter(String requestBody) throws RemoteException;

    abstract class Stub extends Binder implements MdRemoteRouterAIDL {
        /**
         * Written by every proxy call as the interface token and checked by enforceInterface in
         * onTransact, so both processes must use the identical string.
         */
        private static final String DESCRIPTOR = "com.mivaro.live.base.tga.core.MdRemoteRouterAIDL";
        /**
         * Transaction codes shared by RemoteProxy and onTransact; renumbering one side routes
         * calls to the wrong case, so both ends must be built from the same values.
         */
        static final int TRANSACTION_route = (IBinder.FIRST_CALL_TRANSACTION);
        static final int TRANSACTION_stopRouter = (IBinder.FIRST_CALL_TRANSACTION + 1);
        static final int TRANSACTION_registerLocalRouter = (IBinder.FIRST_CALL_TRANSACTION + 2);

        public Stub() {
            // Registers this object under DESCRIPTOR so queryLocalInterface in asInterface finds
            // it when caller and service share a process.
            this.attachInterface(this, DESCRIPTOR);
        }

        public static MdRemoteRouterAIDL asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface iInterface = binder.queryLocalInterface(DESCRIPTOR);

            // A local hit skips parceling entirely, so in-process calls pass the same
            // RouterRequest object instead of a copy.
            if (iInterface != null && iInterface instanceof MdRemoteRouterAIDL)
                return (MdRemoteRouterAIDL) iInterface;

            return new RemoteProxy(binder);
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                // Standard Binder query for the interface name, answered without enforcing the
                // token.
                case INTERFACE_TRANSACTION:
                    reply.writeString(DESCRIPTOR);
                    return true;
                case TRANSACTION_route:
                    data.enforceInterface(DESCRIPTOR);
                    String key = data.readString();
                    // The proxy writes 1 before a present request and 0 for null, so a 0 here
                    // yields a null request.
                    RouterRequest request = (data.readInt() != 0) ? RouterRequest.CREATOR.createFromParcel(data) : null;
                    RouterResult result = this.route(key, request);
                    reply.writeNoException();
                    if (result != null) {
                        reply.writeInt(1);
                        // Flag 1 is Parcelable.PARCELABLE_WRITE_RETURN_VALUE, marking the object
                        // as a return value.
                        result.writeToParcel(reply, 1);
                    } else {
                        reply.writeInt(0);
                    }
                    return true;
                case TRANSACTION_stopRouter:
                    data.enforceInterface(DESCRIPTOR);
                    boolean stop = this.stopRouter(data.readString());
                    reply.writeNoException();
                    reply.writeInt(stop ? 1 : 0);
                    return true;
                case TRANSACTION_registerLocalRouter:
                    data.enforceInterface(DESCRIPTOR);
                    String  proceseName  = data.readString();
                    // Same 1/0 presence convention as the route case; a 0 passes a null
                    // ComponentName on to registerLocalRouter.
                    ComponentName componentName = data.readInt() != 0 ? ComponentName.CREATOR.createFromParcel(data) : null;
                    boolean register = this.registerLocalRouter(proceseName,componentName);
                    reply.writeNoException();
                    reply.writeInt(register ? 1 : 0);
                    return true;
            }
            // Unknown codes fall through to Binder's default handling.
            return super.onTransact(code, data, reply, flags);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        public static class RemoteProxy implements MdRemoteRouterAIDL {
            public IBinder remote;

            public RemoteProxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return this.remote;
            }

            @Override
            public boolean registerLocalRouter(String processName,ComponentName componentName) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(processName);
                    if (componentName != null) {
                        data.writeInt(1);
                        componentName.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    this.remote.transact(TRANSACTION_registerLocalRouter, data, reply, 0);
                    // Rethrows an exception the stub side wrote in place of writeNoException; it
                    // must come before reading the result.
                    reply.readException();
                    return reply.readInt()!=0;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public RouterResult route(String key, RouterRequest request) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                RouterResult result;
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(key);
                    if (request != null) {
                        data.writeInt(1);
                        request.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    this.remote.transact(TRANSACTION_route, data, reply, 0);
                    reply.readException();
                    // Mirrors the stub: a leading 0 means the remote route returned null.
                    result = reply.readInt() != 0 ? RouterResult.CREATOR.createFromParcel(reply) : null;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
                return result;
            }


            @Override
            public boolean stopRouter(String requestBody) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                boolean result;
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(requestBody);
                    this.remote.transact(TRANSACTION_stopRouter, data, reply, 0);
                    reply.readException();
                    result = reply.readInt() != 0;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
                return result;
            }
        }
    }
}
