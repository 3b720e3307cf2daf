/*
 * Defines the provider name, the host process key, and the action and field keys of router
 * requests. ParameterRouterRequest builds its requests from the Router keys.
 */
package com.mivaro.live.base.tga.core.constant;

/**
 * 提供通讯字段的属性
 */
public class RouterContract {
    public static final String PROVIDER = "RouterContract";

    public interface Process {
        String HOST = "router_host";
    }

    /**
     * 注册
     */
    public interface Register {
        String ACTION = "register";
        String ROUTEMAP = "routeMap";
    }

    /**
     * 路由规则
     */
    public interface Router {
        String ACTION = "router";
        String URL = "url";
        String FLAGS = "flags";
        String BUNDLE = "bundle";
        String REQUESTERCODE = "requestCode";

        interface Type {
        }
    }
}
