/*
 * Routes a RouterRequest to an IAction in this process or marks it as remote, then runs it through
 * a connection on a shared thread pool. Providers are registered by key, and actions are
 * registered into an already registered provider. init builds one shared instance, and in the host
 * process it renames processName to RemoteRouter.PROCESS_NAME; that rename decides both which
 * domains count as local and the flag each RemoteAction carries. In any other process init starts
 * a connection through RemoteRouterConn instead.
 */
package com.mivaro.live.base.tga.core;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.mivaro.live.base.tga.core.action.ErrorAction;
import com.mivaro.live.base.tga.core.action.IAction;
import com.mivaro.live.base.tga.core.action.RemoteAction;
import com.mivaro.live.base.tga.core.router.IRouterConn;
import com.selterel.tga.core.router.RemoteRouter;
import com.mivaro.live.base.tga.core.router.RemoteRouterConn;
import com.mivaro.live.base.tga.core.router.RouterConn;
import com.mivaro.live.base.tga.core.router.RouterRequest;
import com.mivaro.live.base.tga.core.router.RouterResponse;
import com.mivaro.live.base.tga.util.CoreLog;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Router Center
 * 1. 通过注册【Provider】注册Action
 *
 * */
public class MdRouter {
    /**
     * Set by init, so instance() returns null until init has run.
     */
    public static MdRouter instance;
    public static ExecutorService threadPool;
    public Map<String, MdProvide> providers;
    public Context context;
    public String processName;

    public MdRouter(Context context, MdApp app) {
        this.context = context;
        providers = new HashMap<>();
        // The name is later compared with each request's domain to decide between local and remote
        // handling.
        processName = ProcessUtil.getProcessName(context, ProcessUtil.getMyProcessId());
        RemoteRouter.init(context);
        RemoteRouterConn.init(context, app);
    }

    public static synchronized void init(@NonNull  Context context, MdApp app) {
        if (instance == null) {
            instance = new MdRouter(context, app);
        }
        // This check runs on every init call, so a later call in a non-host process connects
        // again.
        if (app.isHost(instance.processName)) {
            instance.processName = RemoteRouter.PROCESS_NAME;
        } else {
            RemoteRouterConn.connectRemoteRouter();
        }
    }

    public static MdRouter instance() {
        return instance;
    }

    /**
     * routing the action, if the action doesn't found, will return the {@code ErrorAction.class}
     *
     * @param routerRequest the routerRequest sent
     *
     * */
    public final IAction resolveAction(RouterRequest routerRequest) {
        CoreLog.i(routerRequest.getDomain() + "    " + processName);
        // An empty domain or one equal to this process's name is handled locally; for example,
        // domain "" with provider "user" unregistered yields ErrorAction code 4 and "user not
        // register".
        if (TextUtils.isEmpty(routerRequest.getDomain()) || routerRequest.getDomain().equals(processName)) {
            MdProvide provide = providers.get(routerRequest.getProvider());
            if (provide == null) {
                return new ErrorAction(4, routerRequest.getProvider() + " not register");
            }
            IAction action = provide.findAction(routerRequest.getAction());
            if (action == null) {
                return new ErrorAction(2, routerRequest.getProvider() + "---" + routerRequest.getAction() + " not found");
            } else {
                return action;
            }
        } else {
            CoreLog.i("  a remote Action  ");
            // True only in the host process, since only there init replaced processName with
            // RemoteRouter.PROCESS_NAME.
            return new RemoteAction(processName.equals(RemoteRouter.PROCESS_NAME));
        }
    }

    public IRouterConn connect(RouterRequest routerRequest){
        return RouterConn.connect(resolveAction(routerRequest));
    }

    public final void logRoute(RouterRequest routerRequest, RouterResponse routerRes){
        CoreLog.i("Provider : "+routerRequest.getProvider() + " Action : "+routerRequest.getAction() +"--Res--" +routerRes.getMsg()+"---"+routerRes.getCode());
    }

    public  synchronized ExecutorService getThreadPool(){
        // Created lazily on first use and kept in the static field, so later calls get the same
        // cached pool.
        if(threadPool == null){
            threadPool = Executors.newCachedThreadPool();
        }
        return threadPool;
    }

    public void registerAction(String provider, String action, IAction newAction) {
        if (newAction == null) return;
        MdProvide mdProvide = providers.get(provider);
        // An unknown provider is ignored without a log, and an existing action under the same key
        // is kept rather than replaced.
        if (mdProvide != null) {
            IAction action1 = mdProvide.getActions().get(action);
            if (action1 == null) {
                CoreLog.e("add a action : " + provider + "--" + action);
                mdProvide.addAction(action, newAction);
            } else {
                CoreLog.e("action : " + provider + "--" + action + " already save");
            }
        }
    }

    /**
     *    注册一个provider
     * */
    public void registerProvider(String providerKey,MdProvide mdProvide){
        if (mdProvide == null) return;
        // A second provider under the same key replaces the first.
        providers.put(providerKey,mdProvide);
    }

    public RouterResponse route(Context context, RouterRequest routerRequest){
        IRouterConn conn=connect(routerRequest);
        RouterResponse response = conn.invoke(getThreadPool(),context,routerRequest);
        logRoute(routerRequest, response);
        return response;
    }

    /**
     * Skips resolveAction and uses the caller's connection as given.
     */
    public RouterResponse routeWithConn(Context context, IRouterConn conn, RouterRequest request){
        RouterResponse response = conn.invoke(getThreadPool(),context,request);
        logRoute(request, response);
        return response;
    }

    public boolean stopSelf(){
         return RemoteRouterConn.stopSelf();
    }

    /**
     * Same as the overload above but runs with the Context stored at construction.
     */
    public RouterResponse routeWithConn(IRouterConn conn, RouterRequest request){
        RouterResponse response = conn.invoke(getThreadPool(),context,request);
        logRoute(request, response);
        return response;
    }

    public RouterResponse route(RouterRequest routerRequest){
        IRouterConn conn=connect(routerRequest);
        RouterResponse response = conn.invoke(getThreadPool(),context,routerRequest);
        logRoute(routerRequest, response);
        return response;
    }
}
