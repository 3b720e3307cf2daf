/*
 * Holds the string keys used to address the account-status provider and to say whether a listener
 * is being registered or unregistered.
 */
package com.mivaro.live.base.tga.core.constant;

/**
 * 登录状态监听的路由通讯协议
 */
public class AccountStatusContract {
    public static String PROVIDE = "account_status_contract";

    /**
     * 监听
     */
    public interface Monitor {
        /**
         * Has the same value as Type.REGISTER, so the two cannot be told apart by value alone.
         */
        String ACTION = "register";
        String LISTENER = "listener";
        String TYPE = "type";

        /**
         * 监听类型
         */
        interface Type {
            /**
             * 注册
             */
            String REGISTER = "register";
            /**
             * 取消注册
             */
            String UNREGISTER = "unregister";
        }
    }
}
