/*
 * Decides how to bring the user to a logged-in state before a plugin feature runs.
 * checkExternalLogin answers at once when LoginController.loggedIn is set. Otherwise it registers
 * the listener and starts trust login when AppInfoHelper reports online. When offline, it first
 * asks the host app for its own login and starts trust login only if that succeeds.
 * checkTrustLogin checks the loginPending and loggedIn flags, so repeated checks do not start
 * another trust login while one is marked pending.
 */
package com.mivaro.epa_plugin.redenvelope;

import android.content.Context;

import com.mivaro.epa.sminip.snf.module.interfaces.SNFLoginInterface;
import com.mivaro.epa_plugin.EPAFusionProxy;
import com.mivaro.epa_plugin.EpaPluginConfig;
import com.mivaro.epa_plugin.login.LoginController;
import com.mivaro.epa_plugin.utils.custom_view.AppInfoHelper;
import com.mivaro.mobile.epa.kits.utils.LogUtils;

public class CheckLoginStatusUtil {

    /**
     * Same as checkTrustLogin; used by the external-login callback in checkExternalLogin.
     */
    public static void startTrustLogin(Context context, SNFLoginInterface.SNFLoginCallback CALLBACK) {
        checkTrustLogin(context, CALLBACK);
    }

    /**
     * 信任登录状态检查流程
     */
    public static void checkTrustLogin(Context context, SNFLoginInterface.SNFLoginCallback callback) {

        LogUtils.d("SnfPlugin >> CheckLoginStatusUtil.checkTrustLogin: ", "信任登录状态检查流程");
        LogUtils.d("SnfPlugin >> CheckLoginStatusUtil.checkTrustLogin: ", "当前信任登录过程状态：" +
                "登录中状态LoginController.isEPALoginning = " + LoginController.loginPending +
                ", 已登陆状态LoginController.isEPALogin = " + LoginController.loggedIn);
        // When not online nothing happens here and no callback or listener is told;
        // checkExternalLogin covers the offline case by calling external login first.
        if (AppInfoHelper.isOnline()) {
            LogUtils.d("SnfPlugin >> CheckLoginStatusUtil.checkTrustLogin: ", "已有外部登录状态，去走信任登录");
            // 没有信任登录过程，才开始信任登陆
            if (!LoginController.loginPending && !LoginController.loggedIn) {
                LogUtils.d("SnfPlugin >> CheckLoginStatusUtil.checkTrustLogin: ", "没有信任登录过程，开始信任登录");
                // 标记EPA从这里开始登录
                LoginController.loginPending = true;
                if (LoginController.getInstance() != null) {
                    // With no SNF callback the plain trust login is used, otherwise the callback
                    // variant on LoginController.
                    if (callback == null) {
                        LoginController.getInstance().toTrustLogin(context);
                    } else {
                        LoginController.getInstance().toTrustLoginWithCallback(context, callback);
                    }
                }
            }

        }

    }

    /**
     * 外部登录状态检查流程
     */
    public static void checkExternalLogin(final Context context, LoginController.LoginResultListener listener, final SNFLoginInterface.SNFLoginCallback CALLBACK) {

        LogUtils.d("SnfPlugin >> CheckLoginStatusUtil.checkExternalLogin: ", "外部登录状态检查流程");
        // Already logged in: the listener is called synchronously and is never registered.
        if (LoginController.loggedIn) {
            LogUtils.d("SnfPlugin >> CheckLoginStatusUtil.checkExternalLogin: ", "LoginController.isEPALogin true 已有登陆状态");
            listener.onLogin(true);
        } else {
            LogUtils.d("SnfPlugin >> CheckLoginStatusUtil.checkExternalLogin: ", "LoginController.isEPALogin false 没有登陆状态");
            // Registered before either login path starts; if a trust login is already pending,
            // checkTrustLogin starts nothing new and only this registration remains.
            LoginController.getInstance().addLoginListener(listener);
            if (AppInfoHelper.isOnline()) {
                LogUtils.d("SnfPlugin >> CheckLoginStatusUtil.checkExternalLogin: ", "已有外部登录状态，去走信任登录");
                checkTrustLogin(context, CALLBACK);
            } else {
                LogUtils.d("SnfPlugin >> CheckLoginStatusUtil.checkExternalLogin: ", "没有外部登录状态，调用外部登录方法");
                // 外部登录成功后再走信任登录
                EpaPluginConfig.getFusionListener().callExternalLogin(new EPAFusionProxy.EPAExternalLoginListener() {
                    @Override
                    public void externalLoginResult(boolean isLogin) {
                        LogUtils.d("SnfPlugin >> CheckLoginStatusUtil.checkExternalLogin: ", "外部登录回调结果为：isLogin = " + isLogin);
                        // A false result from the host login ends the flow here, and this code
                        // does not call the registered listener.
                        if (isLogin) {
                            LogUtils.d("SnfPlugin >> CheckLoginStatusUtil.checkExternalLogin: ", "外部登录回调结果true，去走信任登录");
                            startTrustLogin(context, CALLBACK);
                        }
                    }
                });
            }

        }
    }

    /**
     * Entry point used by the red-envelope code; it behaves exactly as checkExternalLogin.
     */
    public static void startExternalLogin(final Context context, final LoginController.LoginResultListener listener, final SNFLoginInterface.SNFLoginCallback CALLBACK) {
        checkExternalLogin(context, listener, CALLBACK);
    }
}
