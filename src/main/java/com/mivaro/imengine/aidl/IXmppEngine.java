/*
 * Defines a two-call Binder interface for an engine that hands out an XMPP connection wrapper and
 * can be told to disconnect. On the service side, Stub maps each incoming transaction code to the
 * matching method of the concrete implementation and writes the result into the reply parcel. On
 * the client side, Proxy packs each call into a parcel, sends it through the remote binder and
 * unpacks the reply. asInterface decides which of the two a caller receives.
 */
package com.mivaro.imengine.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IXmppEngine extends IInterface {
	
	public IXmppConnectionWrapper getConnection() throws RemoteException;

	public void disconnect() throws RemoteException;

	static public abstract class Stub extends Binder implements IXmppEngine {
		private final static String DESCRIPTOR = "com.mivaro.imengine.aidl.IXmppEngine";
		/**
		 * Both sides rely on these codes to find the method, so they must stay in step with the
		 * order the calls are declared in.
		 */
		final static int TRANSACTION_getConnection = IBinder.FIRST_CALL_TRANSACTION;
		final static int TRANSACTION_disconnect = IBinder.FIRST_CALL_TRANSACTION + 1;

		public Stub() {
			attachInterface(this, DESCRIPTOR);
		}

		/**
		 * A null binder gives null. A binder in the same process gives back the local Stub itself,
		 * so its calls skip parceling. Any other binder gets wrapped in a Proxy.
		 */
		public static IXmppEngine asInterface(IBinder obj) {
			if (obj == null) {
				return null;
			}
			IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
			if ((iin != null) && (iin instanceof IXmppEngine)) {
				return ((IXmppEngine) iin);
			}
			return new Proxy(obj);
		}

		@Override
		public IBinder asBinder() {
			return this;
		}

		@Override
		public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
			switch (code) {
			// This answers the framework's descriptor query without touching the implementation.
			case INTERFACE_TRANSACTION: {
				reply.writeString(DESCRIPTOR);
				return true;
			}
			case TRANSACTION_getConnection: {
				// This checks the token that Proxy writes with writeInterfaceToken, and throws if
				// the caller targeted another interface.
				data.enforceInterface(DESCRIPTOR);
				IXmppConnectionWrapper _result = this.getConnection();
				reply.writeNoException();
				// A null connection goes out as a null binder, which Proxy's asInterface then
				// turns back into null.
				reply.writeStrongBinder((_result != null) ? _result.asBinder() : null);
				return true;
			}
			case TRANSACTION_disconnect: {
				data.enforceInterface(DESCRIPTOR);
				this.disconnect();
				reply.writeNoException();
				return true;
			}
			}
			// Codes not handled above fall through to Binder's default handling.
			return super.onTransact(code, data, reply, flags);
		}

		private static class Proxy implements IXmppEngine {
			private IBinder mRemote;

			Proxy(IBinder remote) {
				mRemote = remote;
			}

			@Override
			public IBinder asBinder() {
				return mRemote;
			}

			public String getInterfaceDescriptor() {
				return DESCRIPTOR;
			}

			@Override
			public IXmppConnectionWrapper getConnection() throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				IXmppConnectionWrapper _result;
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					mRemote.transact(TRANSACTION_getConnection, _data, _reply, 0);
					// This rethrows any exception that the remote side recorded in place of
					// writeNoException.
					_reply.readException();
					_result = IXmppConnectionWrapper.Stub.asInterface(_reply.readStrongBinder());
				} finally {
					// Recycling in finally returns both pooled parcels even when transact or
					// readException throws.
					_reply.recycle();
					_data.recycle();
				}
				return _result;
			}

			@Override
			public void disconnect() throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					mRemote.transact(TRANSACTION_disconnect, _data, _reply, 0);
					_reply.readException();
				} finally {
					_reply.recycle();
					_data.recycle();
				}
			}
		}
	}
}
