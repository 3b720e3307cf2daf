/*
 * Routes requests to another process through a bound service that exposes an AIDL router
 * interface. Static state (context, app, process name and the current remote proxy) is shared by
 * every instance, and init must fill it before binding or stopping. invoke either hands
 * host-to-remote actions straight to RemoteRouter, or submits a task to the executor. That task
 * either binds and polls until the proxy appears, or uses the proxy already connected. The
 * connection callbacks set and clear the proxy, and on connect they register this process's local
 * router with the remote side.
 */
package com.mivaro.live.base.tga.core.router;

import com.selterel.tga.core.router.RemoteRouter;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;

import androidx.annotation.NonNull;

import com.mivaro.live.base.tga.core.Debug;
import com.mivaro.live.base.tga.core.MdApp;
import com.mivaro.live.base.tga.core.MdRemoteRouterAIDL;
import com.mivaro.live.base.tga.core.ProcessUtil;
import com.mivaro.live.base.tga.core.action.ActionResult;
import com.mivaro.live.base.tga.core.action.ErrorAction;
import com.mivaro.live.base.tga.core.action.RemoteAction;
import com.mivaro.live.base.tga.core.constant.MdConstant.ActionCode;
import com.mivaro.live.base.tga.core.service.RemoteRouterService;
import com.mivaro.live.base.tga.util.CoreLog;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;

/**
 * 跨进程路由链接
 * 管理跨进程连接
 */
public class RemoteRouterConn implements IRouterConn {
    public static MdApp app;
    public static ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            CoreLog.i("onServiceConnected  " + name.getClassName() + "   " + getProcessName());
            // The proxy is set before registration, so polling BindingRouteTask threads can
            // proceed as soon as the binder arrives. A registration failure is only logged, and
            // the proxy stays set.
            setRemoteRouter(MdRemoteRouterAIDL.Stub.asInterface(service));
            try {
                getRemoteRouter().registerLocalRouter(getProcessName(), getApp().getLocalRouter());
            } catch (Exception e) {
                CoreLog.e(e.getMessage());
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            CoreLog.i("onServiceDisconnected  " + name.getClassName() + "   " + getProcessName());
            // Clearing the proxy makes checkRemoteRouterConnection false, so the next invoke goes
            // through BindingRouteTask and binds again.
            setRemoteRouter(null);
        }
    };
    public static Context context;
    public RemoteAction remoteAction;
    /**
     * Volatile, so a proxy written by the connection callback on the main thread is seen by
     * executor threads polling in BindingRouteTask.
     */
    public static volatile MdRemoteRouterAIDL remoteRouter;
    public static String processName;

    public static String getProcessName() {
        return processName;
    }

    public static MdRemoteRouterAIDL getRemoteRouter() {
        return remoteRouter;
    }

    public static MdRemoteRouterAIDL setRemoteRouter(MdRemoteRouterAIDL remoteRouter) {
        RemoteRouterConn.remoteRouter = remoteRouter;
        return remoteRouter;
    }

    public static boolean checkRemoteRouterConnection() {
        return remoteRouter != null;
    }

    public static IRouterConn connect(@NonNull RemoteAction remoteAction) {
        return new RemoteRouterConn(remoteAction);
    }

    /**
     * Does nothing until init has supplied a context. BIND_AUTO_CREATE starts the service if it is
     * not already running.
     */
    public static void connectRemoteRouter() {
        if (context != null) {
            Intent service = new Intent(context, RemoteRouterService.class);
            context.bindService(service, serviceConnection, Context.BIND_AUTO_CREATE);
        }
    }

    public static MdApp getApp() {
        return app;
    }

    /**
     * Clears the proxy at once, because Android does not call onServiceDisconnected after an
     * explicit unbind.
     */
    public static void disconnectRemoteRouter() {
        if (serviceConnection != null && context != null) {
            context.unbindService(serviceConnection);
            remoteRouter = null;
        }
    }

    public static Context getContext() {
        return context;
    }

    /**
     * Must run before connectRemoteRouter, stopSelf and invoke, which read these fields.
     */
    public static void init(Context context, MdApp app) {
        RemoteRouterConn.processName = ProcessUtil.getProcessName(context, ProcessUtil.getMyProcessId());
        RemoteRouterConn.context = context;
        RemoteRouterConn.app = app;
    }

    /**
     * 已连接远程路由时请求远程关闭本进程路由，否则直接停止本地路由服务
     */
    public static boolean stopSelf() {
        // With a proxy, the remote side is asked to stop the router registered under this process
        // name, and its answer is returned. A RemoteException yields false.
        if (checkRemoteRouterConnection()) {
            try {
                return remoteRouter.stopRouter(processName);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
            return false;
        } else {
            // Without a proxy, the service named by the app's local router component is stopped
            // directly, and true is returned.
            Intent service = new Intent();
            service.setComponent(app.getLocalRouter());
            context.stopService(service);
            return true;
        }
    }

    public RemoteRouterConn(@NonNull RemoteAction remoteAction) {
        this.remoteAction = remoteAction;
    }

    @Override
    public RouterResponse invoke(ExecutorService asyncExecute, Context context, RouterRequest request) {
        RouterResponse.Builder builder = new RouterResponse.Builder();

        String domain = request.getDomain();
        // Host-to-remote actions skip the binder and return the RemoteRouter singleton's result
        // synchronously, so the builder is not used.
        if (remoteAction.isHostToRemote()) {
            RemoteRouter remoteRouter = RemoteRouter.getInstance();
            return remoteRouter.route(domain, request);
        }
        // The connection check picks the task: unbound goes to BindingRouteTask, bound goes to
        // ConnectedRouteTask. Both run on asyncExecute, so the response carries a Future.
        if (!checkRemoteRouterConnection()) {
            try {
                Future<ActionResult> submit = asyncExecute.submit(new BindingRouteTask(request));
                builder.asyncActionResult(submit);
            } catch (Exception e) {
                // A failed submit, such as a rejected execution, is rethrown in debug mode and
                // otherwise becomes an UNKNOW result carrying the exception message.
                if (Debug.isDebug()) {
                    throw new RuntimeException(e);
                } else {
                    builder.actionResult(new ActionResult.Builder().code(ActionCode.UNKNOW).msg(e.getMessage()).build());
                }
            }
        } else {
            try {
                Future<ActionResult> submit = asyncExecute.submit(new ConnectedRouteTask(request));
                builder.asyncActionResult(submit);
            } catch (Exception e) {
                if (Debug.isDebug()) {
                    throw new RuntimeException(e);
                } else {
                    builder.actionResult(new ActionResult.Builder().code(ActionCode.UNKNOW).msg(e.getMessage()).build());
                }
            }
        }
        RouterResponse response = builder.build();

        //远程异常时，调试模式下抛异常
        if (response.getCode() == ActionCode.REMOTE_EXCEPTION) {
            if (Debug.isDebug()) {
                throw new RuntimeException(response.getMsg());
            }
        }

        return response;
    }

    /**
     * 路由任务
     */
    public class BindingRouteTask implements Callable<ActionResult> {
        public RouterRequest request;

        public BindingRouteTask(RouterRequest request) {
            this.request = request;
        }

        @Override
        public ActionResult call() throws Exception {
            String domain = request.getDomain();
            //连接远程路由服务
            connectRemoteRouter();
            // Counts 50 ms polls, not seconds: 600 polls add up to about 30 seconds before the
            // task gives up with BIND_REMOTE_AIDL_ERROR.
            int connectRemoteSeconds = 0;
            MdRemoteRouterAIDL router;
            while ((router = getRemoteRouter()) == null) {
                try {
                    // An interrupt ends polling and is passed to the caller.
                    Thread.sleep(50);
                } catch (InterruptedException e) {
                    throw e;
                }
                connectRemoteSeconds++;
                if (connectRemoteSeconds >= 600) {
                    //远程绑定超时
                    return new ErrorAction(ActionCode.BIND_REMOTE_AIDL_ERROR, "Bind wide router time out. Can not bind wide router.").invoke(getContext(), null);
                }
            }
            // The remote RouterResult is copied field by field into an ActionResult, so the Future
            // delivers the same code, message, data, flag and objects.
            RouterResult result = router.route(domain, request);
            ActionResult build = new ActionResult.Builder()
                    .code(result.getCode())
                    .msg(result.getMsg())
                    .data(result.getData())
                    .setFlag(result.getFlag())
                    .obj(result.getObjs()).build();
            return build;
        }
    }

    public class ConnectedRouteTask implements Callable<ActionResult> {
        public RouterRequest request;

        public ConnectedRouteTask(RouterRequest request) {
            this.request = request;
        }

        @Override
        public ActionResult call() throws Exception {
            String domain = request.getDomain();
            //直接发送实现
            MdRemoteRouterAIDL router = getRemoteRouter();
            // The proxy can be cleared between the check in invoke and this call, for example by a
            // disconnect. In that case the task falls back to binding and polling on the same
            // thread.
            if (router == null) {
                return new BindingRouteTask(request).call();
            }
            RouterResult result = router.route(domain, request);
            ActionResult build = new ActionResult.Builder()
                    .code(result.getCode())
                    .msg(result.getMsg())
                    .data(result.getData())
                    .setFlag(result.getFlag())
                    .obj(result.getObjs()).build();
            return build;
        }
    }
}
