/*
 * Serves the sub-process router over AIDL. Other processes register their local router under a
 * process name and component, and later remove it by that name through RemoteRouter. Route calls
 * are handled by this process's MdRouter singleton.
 */
package com.selterel.tga.core.service;

import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.os.IBinder;
import android.os.RemoteException;

import androidx.annotation.Nullable;

import com.mivaro.live.base.tga.core.MdRemoteRouterAIDL;
import com.mivaro.live.base.tga.core.MdRouter;
import com.selterel.tga.core.router.RemoteRouter;
import com.selterel.tga.core.router.RouterRequest;
import com.selterel.tga.core.router.RouterResult;
import com.mivaro.live.base.tga.util.CoreLog;

/**
 * 子进程中的路由
 */

public class RemoteRouterService extends Service {
    /**
     * Each binding receives this same stub, so registrations from all processes meet in the
     * RemoteRouter singleton.
     */
    public MdRemoteRouterAIDL.Stub stub = new MdRemoteRouterAIDL.Stub() {
        @Override
        public boolean registerLocalRouter(String processName, ComponentName componentName) throws RemoteException {
            // 子进程中路由注册其他进程的路由
            return RemoteRouter.getInstance().connectLocalRouter(processName,componentName);
        }

        @Override
        public RouterResult route(String processName, RouterRequest request) throws RemoteException {
            CoreLog.i("MdRemoteRouterAIDL  receiver a router");
            // The processName argument is not read here, so routing depends only on the request.
            return MdRouter.instance().route(request).getResult();
        }

        @Override
        public boolean stopRouter(String processName) throws RemoteException {
            // The process name must match the one given to registerLocalRouter.
            return RemoteRouter.getInstance().disconnectLocalRouter(processName);
        }
    };

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return stub;
    }
}
