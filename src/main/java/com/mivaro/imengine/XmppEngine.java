/*
 * Binder stub handed to clients by XMPPService: getConnection lazily obtains the service's shared
 * connection wrapper and returns it, and disconnect forwards to that wrapper when one exists.
 */
package com.mivaro.imengine;

import android.os.RemoteException;

import com.mivaro.imengine.aidl.IXmppConnectionWrapper;
import com.mivaro.imengine.aidl.IXmppEngine;

public class XmppEngine extends IXmppEngine.Stub {
    private final String TAG = "XmppEngine";
    private final XMPPService service;
    private XmppConnectionWrapper mConnection;

    public XmppEngine(XMPPService service) {
        this.service = service;
    }

    @Override
    public IXmppConnectionWrapper getConnection() throws RemoteException {
        initConnection();
        return mConnection;
    }

    @Override
    public void disconnect() throws RemoteException {
        // Does nothing if getConnection was never called.
        if(mConnection != null){
            mConnection.disconnect();
        }
    }

    /**
     * Synchronized so concurrent Binder calls ask the service for a connection only once.
     */
    private synchronized void initConnection() {
        if (mConnection == null) {
            mConnection = service.createConnection();
        }
    }
}
