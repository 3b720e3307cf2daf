/*
 * Defines a Binder interface for a router with three calls: route a RouterRequest to a
 * RouterResult, stop the remote router, and connect it. Stub is the server side: it decodes each
 * transaction code in onTransact and calls the matching abstract method. RemoteProxy is the client
 * side: it writes the descriptor and arguments into a Parcel, transacts, and reads the reply.
 * asInterface picks between the local object and a proxy.
 */
package com.mivaro.live.base.tga.core;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.mivaro.live.base.tga.core.router.RouterRequest;
import com.mivaro.live.base.tga.core.router.RouterResult;

/**
 * 本地路由服务Binder接口
 */
public interface MdLocalRouterAIDL extends IInterface {

    /**
     * 服务端Binder实现
     */
    abstract class Stub extends Binder implements MdLocalRouterAIDL {
        // Binder通讯请求码
        public static final int TRANSACTION_route = IBinder.FIRST_CALL_TRANSACTION;
        /**
         * Proxy and stub must use the same codes, since each call is told apart only by this
         * number.
         */
        public static final int TRANSACTION_stopRemoteRouter = IBinder.FIRST_CALL_TRANSACTION + 1;
        public static final int TRANSACTION_connectRemoteRouter = IBinder.FIRST_CALL_TRANSACTION + 2;

        public Stub() {
            // Registering this object under descriptor lets queryLocalInterface return it in the
            // same process, so asInterface skips the proxy.
            this.attachInterface(Stub.this, descriptor);
        }

        /**
         * A null binder gives null; a binder from this process gives back the object itself, so
         * calls run directly; any other binder is wrapped in a RemoteProxy.
         */
        public static MdLocalRouterAIDL asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }

            IInterface iInterface = binder.queryLocalInterface(descriptor);
            if (iInterface != null && iInterface instanceof MdLocalRouterAIDL) {
                return (MdLocalRouterAIDL) iInterface;
            } else {
                // 注意这里并不直接返回Stub，而是返回带有远程代理功能的Proxy类
                return new RemoteProxy(binder);
            }
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                // Answers a request for the interface name by writing descriptor.
                case INTERFACE_TRANSACTION:
                    reply.writeString(descriptor);
                    return true;

                case TRANSACTION_route:
                    // Checks the token RemoteProxy wrote first; a mismatch throws instead of
                    // reading the arguments.
                    data.enforceInterface(descriptor);
                    RouterRequest request = null;
                    // An int flag precedes the request: 0 means null, anything else means a
                    // parcelled RouterRequest follows.
                    if (0 != data.readInt()) {
                        request = RouterRequest.CREATOR.createFromParcel(data);
                    }
                    RouterResult result = this.route(request);
                    // The no-exception header must come before the result, because the proxy calls
                    // readException before reading it.
                    reply.writeNoException();
                    if (null != result) {
                        reply.writeInt(1);
                        // Flag 1 is Parcelable.PARCELABLE_WRITE_RETURN_VALUE, marking the object
                        // as a return value.
                        result.writeToParcel(reply, 1);
                    } else {
                        reply.writeInt(0);
                    }
                    return true;

                case TRANSACTION_stopRemoteRouter:
                    data.enforceInterface(descriptor);
                    boolean ok = this.stopRemoteRouter();
                    reply.writeNoException();
                    reply.writeInt(ok ? 1 : 0);
                    return true;

                case TRANSACTION_connectRemoteRouter:
                    data.enforceInterface(descriptor);
                    this.connectRemoteRouter();
                    reply.writeNoException();
                    return true;

                default:
                    break;
            }
            return super.onTransact(code, data, reply, flags);
        }


        // 定义具备远程调用及数据传递能力的代理类
        public static class RemoteProxy implements MdLocalRouterAIDL {
            public IBinder remote;

            public RemoteProxy(IBinder binder) {
                this.remote = binder;
            }

            @Override
            public IBinder asBinder() {
                return this.remote;
            }


            @Override
            public RouterResult route(RouterRequest request) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                RouterResult result = null;
                try {
                    data.writeInterfaceToken(descriptor);
                    if (null != request) {
                        data.writeInt(1);
                        request.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    // Flags 0 make this a two-way call that blocks until the stub has written its
                    // reply.
                    this.remote.transact(TRANSACTION_route, data, reply, 0);
                    // Rethrows on this side an exception the stub wrote into the reply, before any
                    // result is read.
                    reply.readException();
                    // Reads the same presence flag the stub wrote, where 0 leaves result null.
                    if (0 != reply.readInt()) {
                        result = RouterResult.CREATOR.createFromParcel(reply);
                    }
                } finally {
                    // Both parcels are recycled in finally so they go back to the pool even when
                    // transact or readException throws.
                    reply.recycle();
                    data.recycle();
                }
                return result;
            }

            @Override
            public boolean stopRemoteRouter() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                boolean ok = false;
                try {
                    data.writeInterfaceToken(descriptor);
                    this.remote.transact(TRANSACTION_stopRemoteRouter, data, reply, 0);
                    reply.readException();
                    ok = (0 != reply.readInt());
                } finally {
                    reply.recycle();
                    data.recycle();
                }
                return ok;
            }

            @Override
            public void connectRemoteRouter() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(descriptor);
                    this.remote.transact(TRANSACTION_connectRemoteRouter, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }

    }


    /**
     * Both the interface token and attachInterface use this string; stub and proxy must agree on
     * it or enforceInterface rejects the call.
     */
    String descriptor = "com.mivaro.live.base.tga.core.MdLocalRouterAIDL";

    RouterResult route(RouterRequest request) throws RemoteException;

    boolean stopRemoteRouter() throws RemoteException;

    void connectRemoteRouter() throws RemoteException;
}
