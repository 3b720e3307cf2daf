/*
 * Bound service exposing MdRemoteRouterAIDL: it routes requests in its own process through
 * MdRouter. It also lets local routers register or unregister under a domain with the RemoteRouter
 * singleton. onBind returns the same stub to every client.
 */
package com.mivaro.live.base.tga.core.service;

import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.os.IBinder;
import android.os.RemoteException;

import androidx.annotation.Nullable;

import com.mivaro.live.base.tga.core.MdRemoteRouterAIDL;
import com.mivaro.live.base.tga.core.MdRouter;
import com.selterel.tga.core.router.RemoteRouter;
import com.mivaro.live.base.tga.core.router.RouterRequest;
import com.mivaro.live.base.tga.core.router.RouterResult;
import com.mivaro.live.base.tga.util.CoreLog;

/**
 * 服务站
 *
 * 路由分发在服务站所在的进程执行，本地路由在此注册
 */
public class RemoteRouterService extends Service {

    public MdRemoteRouterAIDL.Stub binder = new MdRemoteRouterAIDL.Stub() {
        @Override
        public RouterResult route(String domain, RouterRequest request) throws RemoteException {
            CoreLog.i("MdRemoteRouterAIDL  receiver a router");
            // The domain argument is not used; routing relies only on the request, and getResult
            // may block until an asynchronous action finishes or times out.
            return MdRouter.instance().route(request).getResult();
        }

        @Override
        public boolean registerLocalRouter(String domain, ComponentName componentName) throws RemoteException {
            // The boolean from RemoteRouter is passed back to the caller unchanged.
            return RemoteRouter.getInstance().connectLocalRouter(domain, componentName);
        }

        @Override
        public boolean stopRouter(String domain) throws RemoteException {
            return RemoteRouter.getInstance().disconnectLocalRouter(domain);
        }
    };

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }
}
