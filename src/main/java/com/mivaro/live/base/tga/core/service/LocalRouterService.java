/*
 * Bound service that exposes MdLocalRouterAIDL, letting other processes route requests through
 * MdRouter in this service's process. Clients can also connect or drop this process's link to the
 * remote router through RemoteRouterConn. onBind hands every client the same stub instance.
 */
package com.mivaro.live.base.tga.core.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.os.RemoteException;

import androidx.annotation.Nullable;

import com.mivaro.live.base.tga.core.MdLocalRouterAIDL;
import com.mivaro.live.base.tga.core.MdRouter;
import com.mivaro.live.base.tga.core.ProcessUtil;
import com.mivaro.live.base.tga.core.router.RemoteRouterConn;
import com.mivaro.live.base.tga.core.router.RouterRequest;
import com.mivaro.live.base.tga.core.router.RouterResult;
import com.mivaro.live.base.tga.util.CoreLog;

/**
 * 路由服务站的客户端服务
 *
 * 路由分发在当前服务所在的进程执行
 */
public class LocalRouterService extends Service {

    public MdLocalRouterAIDL.Stub binder = new MdLocalRouterAIDL.Stub() {
        @Override
        public RouterResult route(RouterRequest request) throws RemoteException {
            CoreLog.i("MdLocalRouterAIDL  receiver a router");
            // getResult waits on asynchronous actions, up to RouterResponse's 30-second timeout,
            // before the parcelable result goes back to the caller.
            return MdRouter.instance().route(request).getResult();
        }

        @Override
        public void connectRemoteRouter() throws RemoteException {
            RemoteRouterConn.connectRemoteRouter();
        }

        @Override
        public boolean stopRemoteRouter() throws RemoteException {
            RemoteRouterConn.disconnectRemoteRouter();
            // Reports true regardless of what the disconnect did.
            return true;
        }
    };

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        CoreLog.d("LocalRouterService  connect  "+ProcessUtil.getProcessName(ProcessUtil.getMyProcessId()));
        return binder;
    }
}
