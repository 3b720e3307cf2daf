/*
 * Connects the current process to the remote router service and sends RouterRequests through it.
 * Host-to-remote actions run on the calling thread; all others become tasks on a caller-supplied
 * executor. The static state is shared by every instance. init stores the context, process name
 * and app, and connectRemoteRouter binds the service. The shared ServiceConnection then fills in
 * the binder field and registers this process's local router under its process name. RemoteTask
 * uses the binder if one is present and otherwise falls back to ConnectRemoteTask, which binds and
 * polls for it.
 */
package com.selterel.tga.core.router;

import com.mivaro.live.base.tga.core.router.IRouterConn;
import com.mivaro.live.base.tga.core.router.RouterAuthentication;
import com.mivaro.live.base.tga.core.router.RouterResponse;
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
import com.selterel.tga.core.service.RemoteRouterService;
import com.mivaro.live.base.tga.util.CoreLog;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;

/**
 * 远程路由执行方式的连接器
 */
public class RemoteRouterConn implements IRouterConn {

    private RouterAuthentication routerAuthentication;
    private RemoteAction iAction;
    /**
     * Written by the service callbacks and read by executor threads, hence volatile. Null means
     * not connected.
     */
    private static volatile MdRemoteRouterAIDL mdRemoteRouterAIDL;
    private static Context mContext;
    private static String mProcessName;
    private static MdApp mdApp;

    private RemoteRouterConn(@NonNull RemoteAction iAction) {
        this.iAction = iAction;
    }

    /**
     * Reports only whether a binder is held. A binder whose process has died still counts until
     * onServiceDisconnected clears it.
     */
    public static boolean checkRemoteRouterConnection() {
        if (mdRemoteRouterAIDL == null) {
            return false;
        }
        return true;
    }

    public static IRouterConn connect(@NonNull RemoteAction iAction) {
        return new RemoteRouterConn(iAction);
    }

    /**
     * Must run before connectRemoteRouter, which does nothing until the context is set. The
     * process name stored here identifies this process in registerLocalRouter and stopRouter.
     */
    public static void init(Context context, MdApp mdApp) {
        mProcessName = ProcessUtil.getProcessName(context, ProcessUtil.getMyProcessId());
        mContext = context;
        RemoteRouterConn.mdApp = mdApp;
    }

    public static void connectRemoteRouter() {
        if (mContext != null) {
            Intent intent = new Intent(mContext, RemoteRouterService.class);
            // Each call issues a new bind with the same connection object. The binder arrives
            // later in mServiceConnection.
            mContext.bindService(intent, mServiceConnection, Context.BIND_AUTO_CREATE);
        }
    }

    public static void disconnectRemoteRouter() {
        if (mServiceConnection != null && mContext != null) {
            mContext.unbindService(mServiceConnection);
            // Cleared here because onServiceDisconnected does not run after an explicit unbind.
            mdRemoteRouterAIDL = null;
        }
    }

    /**
     * 让当前进程的路由销毁自己
     */
    public static boolean stopSelf() {
        if (checkRemoteRouterConnection()) {
            try {
                return mdRemoteRouterAIDL.stopRouter(mProcessName);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        } else {
            // Without a connection, the local router service named by mdApp is stopped directly,
            // and true is returned whatever stopService does.
            Intent intent = new Intent();
            intent.setComponent(mdApp.getLocalRouter());
            mContext.stopService(intent);
            return true;
        }
        return false;
    }

    private static ServiceConnection mServiceConnection = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            CoreLog.i("onServiceConnected  " + name.getClassName() + "   " + mProcessName);
            mdRemoteRouterAIDL = MdRemoteRouterAIDL.Stub.asInterface(service);
            try {
                // Tells the remote router which service to bind for this process. A failure is
                // only logged, and the binder stays set.
                mdRemoteRouterAIDL.registerLocalRouter(mProcessName, mdApp.getLocalRouter());
            } catch (Exception e) {
                CoreLog.e(e.getMessage());
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            CoreLog.i("onServiceDisconnected  " + name.getClassName() + "   " + mProcessName);
            mdRemoteRouterAIDL = null;
        }
    };

    public class RemoteTask implements Callable<ActionResult> {
        private RouterRequest routerRequest;

        public RemoteTask(RouterRequest routerRequest) {
            this.routerRequest = routerRequest;
        }

        @Override
        public ActionResult call() throws Exception {
            String domain = routerRequest.getDomain();
            // Read once into a local so a disconnect after the check cannot leave a null to call
            // on.
            MdRemoteRouterAIDL router = mdRemoteRouterAIDL;
            if (router == null) {
                // Falls back to binding and waiting when the connection dropped after invoke chose
                // this task.
                return new ConnectRemoteTask(routerRequest).call();
            }
            RouterResult routerResult = router.route(domain, routerRequest);
            return new ActionResult.Builder().code(routerResult.getCode())
                    .msg(routerResult.getMsg())
                    .data(routerResult.getData())
                    .setFlag(routerResult.getFlag())
                    .obj(routerResult.getObjs())
                    .build();
        }
    }

    public class ConnectRemoteTask implements Callable<ActionResult> {
        private RouterRequest routerRequest;

        public ConnectRemoteTask(RouterRequest routerRequest) {
            this.routerRequest = routerRequest;
        }

        @Override
        public ActionResult call() throws Exception {
            String domain = routerRequest.getDomain();
            connectRemoteRouter();
            int count = 0;
            MdRemoteRouterAIDL router;
            do {
                router = mdRemoteRouterAIDL;
                if (router == null) {
                    try {
                        Thread.sleep(50);
                    } catch (InterruptedException e) {
                        // Unlike RemoteRouter.route, an interrupt ends the task and shows up as
                        // the failure of its Future.
                        throw e;
                    }
                    // 600 polls of 50 ms, about 30 seconds, pass before the code 17 error result.
                    // The wait runs on an executor thread, not the caller's.
                    if (++count >= 200 * 3)
                        return new ErrorAction(17,
                                "Bind wide router time out. Can not bind wide router.").invoke(mContext, null);
                    continue;
                }
                break;
            } while (true);
            RouterResult routerResult = router.route(domain, routerRequest);
            return new ActionResult.Builder().code(routerResult.getCode())
                    .msg(routerResult.getMsg())
                    .data(routerResult.getData())
                    .setFlag(routerResult.getFlag())
                    .obj(routerResult.getObjs())
                    .build();
        }
    }

    @Override
    public RouterResponse invoke(ExecutorService executors, final Context context, RouterRequest routerRequest) {
        RouterResponse.Builder routerResponseBuilder = new RouterResponse.Builder();
        String domain = routerRequest.getDomain();
        // 宿主到远程的请求直接交给 RemoteRouter 路由；否则经远程路由服务异步处理
        if (iAction.isHostToRemote()) {
            // Runs synchronously on the calling thread and may block while RemoteRouter binds a
            // local router.
            return RemoteRouter.getInstance().route(domain, routerRequest);
        } else {
            if (!checkRemoteRouterConnection()) {
                // 尝试着去连接远程路由器
                try {
                    // The response holds a Future, whose result is ready only when the task
                    // finishes.
                    routerResponseBuilder.asyncActionResult(executors.submit(new ConnectRemoteTask(routerRequest)));
                } catch (Exception e) {
                    // In debug builds a failed submit, such as a rejected task, throws instead of
                    // returning a code 0 result.
                    if (Debug.isDebug()) {
                        throw new RuntimeException(e);
                    }
                    ActionResult actionResult = new ActionResult.Builder()
                            .code(0)
                            .msg(e.getMessage())
                            .build();
                    routerResponseBuilder.actionResult(actionResult);
                }
            } else {
                try {
                    routerResponseBuilder.asyncActionResult(executors.submit(new RemoteTask(routerRequest)));
                } catch (Exception e) {
                    if (Debug.isDebug()) {
                        throw new RuntimeException(e);
                    }
                    ActionResult actionResult = new ActionResult.Builder()
                            .code(0)
                            .msg(e.getMessage())
                            .build();
                    routerResponseBuilder.actionResult(actionResult);
                }
            }
        }
        RouterResponse routerResponse = routerResponseBuilder.build();
        // Code 6 is the error code RemoteRouter.route uses for bind and domain failures. Debug
        // builds turn it into an exception; release builds return it.
        if (routerResponse.getCode() == 6) {
            if (Debug.isDebug()) {
                throw new RuntimeException(routerResponse.getMsg());
            }
        }
        return routerResponse;
    }
}
