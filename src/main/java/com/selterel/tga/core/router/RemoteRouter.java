/*
 * Keeps one process-wide registry of bound local router services, keyed by domain, and forwards
 * requests to them over their AIDL binders. route looks up the binder for a domain. When none is
 * bound yet, it calls connectLocalRouter with the component remembered for that domain and polls
 * until onServiceConnected stores the binder. disconnectLocalRouter and stopSelf undo this: they
 * ask the local router to stop, unbind it and drop its map entries. stopSelf then also stops
 * RemoteRouterService and exits the process. getInstance returns null until init has run.
 */
package com.selterel.tga.core.router;

import com.mivaro.live.base.tga.core.router.RemoteRouterConn;
import com.mivaro.live.base.tga.core.router.RouterRequest;
import com.mivaro.live.base.tga.core.router.RouterResult;
import com.mivaro.live.base.tga.core.router.ParameterRouterRequest;
import com.mivaro.live.base.tga.core.router.RouterResponse;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.mivaro.live.base.tga.core.MdLocalRouterAIDL;
import com.mivaro.live.base.tga.core.action.ActionResult;
import com.mivaro.live.base.tga.core.service.RemoteRouterService;
import com.mivaro.live.base.tga.util.CoreLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 路由管理
 */
public class RemoteRouter {

    /**
     * Domain name reserved for this host process. route rejects it, and disconnectLocalRouter
     * treats it as a request to shut everything down.
     */
    public static String PROCESS_NAME = "router_host";
    private Context mContext;
    // 单例对象
    private static RemoteRouter remoteRouter;
    /**
     * This map and mLocalRouterConnectionMap are updated together under the lock of this map,
     * which guards both.
     */
    private HashMap<String, MdLocalRouterAIDL> mLocalRouterAIDLMap;
    private HashMap<String, ServiceConnection> mLocalRouterConnectionMap;
    /**
     * Set by stopSelf and never cleared. From then on, route answers every request with code 18.
     */
    private boolean mIsStopping = false;
    /**
     * Last component seen for each domain, so route can rebind a domain by name alone. This map is
     * not guarded by the map lock.
     */
    private HashMap<String, ComponentName> registerComponent;

    private RemoteRouter(@NonNull Context context) {
        // Only the application context is held, so the singleton does not keep an activity alive.
        mContext = context.getApplicationContext();
        mLocalRouterAIDLMap = new HashMap<>();
        mLocalRouterConnectionMap = new HashMap<>();
        registerComponent = new HashMap<>();
    }

    /**
     * 初始化Remote Router
     */
    public synchronized static void init(@NonNull Context context) {
        // Repeated calls keep the first instance and ignore the context they pass.
        if (remoteRouter == null) {
            remoteRouter = new RemoteRouter(context);
        }
    }

    public static RemoteRouter getInstance() {
        return remoteRouter;
    }


    /**
     * 注册本地路由
     */
    public boolean connectLocalRouter(final String domain, ComponentName componentName) {
        // A null component means reconnect with the one stored earlier. The method returns false
        // when the domain was never registered, which route reports as "has not registered".
        if (componentName == null) componentName = registerComponent.get(domain);
        if (componentName == null) return false;
        CoreLog.i("connect to  :  domain " + domain + "===" + componentName.getPackageName() + ":" + componentName.getClassName());
        // Stored before binding, so a later route for this domain can reconnect even if this bind
        // never completes.
        registerComponent.put(domain, componentName);
        Intent intent = new Intent();
        intent.setComponent(componentName);
        ServiceConnection connection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                CoreLog.d("localService   onServiceConnected  " + name.getClassName());
                MdLocalRouterAIDL mdLocalRouterAIDL = MdLocalRouterAIDL.Stub.asInterface(service);
                // Only the first binder per domain is kept. A later connection for the same domain
                // is unbound again.
                MdLocalRouterAIDL tmpMdLocalRouterAIDL;
                synchronized (mLocalRouterAIDLMap) {
                    tmpMdLocalRouterAIDL = mLocalRouterAIDLMap.get(domain);
                    if (tmpMdLocalRouterAIDL == null) {
                        mLocalRouterAIDLMap.put(domain, mdLocalRouterAIDL);
                        // This stored connection is the one disconnectLocalRouter and stopSelf
                        // later unbind.
                        mLocalRouterConnectionMap.put(domain, this);
                    }
                }
                if (tmpMdLocalRouterAIDL == null) {
                    try {
                        // 让本地路由也连接Remote路由
                        mdLocalRouterAIDL.connectRemoteRouter();
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                } else {
                    mContext.unbindService(this);
                }
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
                CoreLog.d("localService   onServiceDisconnected");
                // The component in registerComponent is kept, so the next route call for this
                // domain can rebind.
                synchronized (mLocalRouterAIDLMap) {
                    mLocalRouterAIDLMap.remove(domain);
                    mLocalRouterConnectionMap.remove(domain);
                }
            }
        };
        // Binding is asynchronous. True only means the bind was requested; the binder arrives
        // later in onServiceConnected.
        mContext.bindService(intent, connection, Context.BIND_AUTO_CREATE);
        return true;
    }

    /**
     * 解除本地路由
     */
    public boolean disconnectLocalRouter(@NonNull String domain) {
        CoreLog.i("disconnectLocalRouter  " + domain);
        if (TextUtils.isEmpty(domain)) {
            return false;
        } else if (PROCESS_NAME.equals(domain)) {
            stopSelf();
            return true;
        }
        // Nothing to undo when this domain has no live connection.
        if (mLocalRouterConnectionMap.get(domain) == null) return false;
        MdLocalRouterAIDL mdLocalRouterAIDL = mLocalRouterAIDLMap.get(domain);
        if (mdLocalRouterAIDL != null)
            try {
                // 让本地路由也断开Remote路由
                mdLocalRouterAIDL.stopRemoteRouter();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        // An explicit unbind does not trigger onServiceDisconnected, so the maps are cleared by
        // hand below.
        mContext.unbindService(mLocalRouterConnectionMap.get(domain));
        synchronized (mLocalRouterAIDLMap) {
            mLocalRouterAIDLMap.remove(domain);
            mLocalRouterConnectionMap.remove(domain);
        }
        registerComponent.remove(domain);
        return true;
    }

    /**
     * 路由到某个业务域处理
     */
    public RouterResponse route(@NonNull String domain, RouterRequest routerRequest) {
        RouterResponse.Builder routerResponseBuilder = new RouterResponse.Builder();
        // Checked first so no new binding starts while stopSelf is tearing connections down.
        if (mIsStopping) {
            ActionResult actionResult = new ActionResult.Builder()
                    .code(18)
                    .msg("remote router is stopping.")
                    .build();
            return routerResponseBuilder.actionResult(actionResult).build();
        }
        if (PROCESS_NAME.equals(domain)) {
            ActionResult actionResult = new ActionResult.Builder()
                    .code(6)
                    .msg("Domain can not be " + PROCESS_NAME + ".")
                    .build();
            return routerResponseBuilder.actionResult(actionResult).build();
        }
        MdLocalRouterAIDL mdLocalRouterAIDL;
        synchronized (mLocalRouterAIDLMap) {
            mdLocalRouterAIDL = mLocalRouterAIDLMap.get(domain);
        }
        if (mdLocalRouterAIDL == null) {
            // Passing null makes connectLocalRouter fall back to the component registered for this
            // domain.
            boolean isSuccess = connectLocalRouter(domain, null);
            if (isSuccess) {
                int count = 0;
                // 等待本地路由绑定完成，每 50ms 检查一次，最多 600 次
                do {
                    synchronized (mLocalRouterAIDLMap) {
                        mdLocalRouterAIDL = mLocalRouterAIDLMap.get(domain);
                    }
                    if (mdLocalRouterAIDL == null) {
                        try {
                            Thread.sleep(50);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        // 600 tries at 50 ms each give a wait of about 30 seconds before the
                        // timeout result, and the calling thread is blocked for all of it.
                        if (++count >= 200 * 3) {
                            ActionResult actionResult = new ActionResult.Builder()
                                    .code(6)
                                    .msg("Can not bind " + domain + ", time out.")
                                    .build();
                            return routerResponseBuilder.actionResult(actionResult).build();
                        }
                        continue;
                    }
                    CoreLog.d("Process:" + PROCESS_NAME + "\n" + "Bind local router end: " + System.currentTimeMillis());
                    break;
                } while (true);
            } else {
                ActionResult actionResult = new ActionResult.Builder()
                        .code(6)
                        .msg("The " + domain + " has not registered.")
                        .build();
                return routerResponseBuilder.actionResult(actionResult).build();
            }
        }
        try {
            // The local router's result is copied field by field into an ActionResult. A
            // RemoteException, such as from a dead binder, becomes code 6 with the exception
            // message.
            RouterResult routerResult = mdLocalRouterAIDL.route(routerRequest);
            ActionResult actionResult = new ActionResult.Builder()
                    .code(routerResult.getCode())
                    .setFlag(routerResult.getFlag())
                    .msg(routerResult.getMsg())
                    .data(routerResult.getData())
                    .build();
            routerResponseBuilder.actionResult(actionResult);
        } catch (RemoteException e) {
            e.printStackTrace();
            ActionResult actionResult = new ActionResult.Builder()
                    .code(6)
                    .msg(e.getMessage())
                    .build();
            return routerResponseBuilder.actionResult(actionResult).build();
        }
        return routerResponseBuilder.build();
    }

    /**
     * Marks the router as stopping, then does the teardown on a new thread so the caller returns
     * at once.
     */
    public void stopSelf() {
        mIsStopping = true;
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Domains are copied under the lock so the loop can remove entries from the maps
                // while walking them.
                List<String> localKeys = new ArrayList<>();
                synchronized (mLocalRouterAIDLMap) {
                    localKeys.addAll(mLocalRouterAIDLMap.keySet());
                }
                for (String domain : localKeys) {
                    MdLocalRouterAIDL mdLocalRouterAIDL = mLocalRouterAIDLMap.get(domain);
                    if (mdLocalRouterAIDL != null) {
                        try {
                            mdLocalRouterAIDL.stopRemoteRouter();
                        } catch (RemoteException e) {
                            e.printStackTrace();
                        }
                        mContext.unbindService(mLocalRouterConnectionMap.get(domain));
                        synchronized (mLocalRouterAIDLMap) {
                            mLocalRouterAIDLMap.remove(domain);
                            mLocalRouterConnectionMap.remove(domain);
                        }
                        registerComponent.remove(domain);
                    }
                }
                try {
                    // Waits one second before stopping RemoteRouterService and another before
                    // exiting, giving the unbind and stop calls time to be handled.
                    Thread.sleep(1000);
                    mContext.stopService(new Intent(mContext, RemoteRouterService.class));
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                // Ends the whole process, so no code in this process runs after the teardown.
                System.exit(0);
            }
        }).start();
    }
}
