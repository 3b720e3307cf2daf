/*
 * Binds other components to a router in this process through one AIDL stub. Its calls either set
 * up or tear down the link to the sub-process router through RemoteRouterConn, or hand a request
 * to this process's MdRouter singleton and return only the result.
 */
package com.selterel.tga.core.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.os.RemoteException;

import androidx.annotation.Nullable;

import com.mivaro.live.base.tga.core.MdLocalRouterAIDL;
import com.mivaro.live.base.tga.core.MdRouter;
import com.mivaro.live.base.tga.core.ProcessUtil;
import com.selterel.tga.core.router.RemoteRouterConn;
import com.selterel.tga.core.router.RouterRequest;
import com.selterel.tga.core.router.RouterResult;
import com.mivaro.live.base.tga.util.CoreLog;

/**
 * 宿主进程中 路由
 */

public class LocalRouterService extends Service {

    /**
     * One stub instance is created with the service and shared by every binding client.
     */
    public MdLocalRouterAIDL.Stub stub = new MdLocalRouterAIDL.Stub() {
        @Override
        public void connectRemoteRouter() throws RemoteException {
            // 连接子进程中路由
            RemoteRouterConn.connectRemoteRouter();
        }

        @Override
        public RouterResult route(RouterRequest request) throws RemoteException {
            CoreLog.i("MdLocalRouterAIDL  receiver a router");
            // The request is routed here, and only the RouterResult goes back over the binder.
            return MdRouter.instance().route(request).getResult();
        }

        @Override
        public boolean stopRemoteRouter() throws RemoteException {
            // 断开连接子进程中路由
            RemoteRouterConn.disconnectRemoteRouter();
            // This returns true whatever disconnectRemoteRouter did, so it does not show whether a
            // link existed.
            return true;
        }
    };

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        CoreLog.d("LocalRouterService  connect  " + ProcessUtil.getProcessName(ProcessUtil.getMyProcessId()));
        // The logged name belongs to this service's own process, found from its own pid, not the
        // caller's.
        return stub;
    }
}
