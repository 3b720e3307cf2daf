/*
 * Runs the plugin's login flow from a process-wide singleton and reports the outcome to waiting
 * listeners. Each entry point either starts authorization login through LoginAuthHelper or starts
 * a trust login through TrustLoginProxy with a result handler. The handler turns codes 0 to 3 into
 * success, failure, cancel or a hand-off to the host's external login, which retries the trust
 * login on success. Every outcome ends in notifyLoginResult, which fires and then clears the
 * queued listeners. The static fields userToken, loggedIn, started and notifying are shared by all
 * of these paths.
 */
package com.mivaro.epa_plugin.login;

import android.content.Context;

import com.mivaro.epa.sminip.snf.module.interfaces.SNFLoginInterface;
import com.mivaro.epa_plugin.EPAFusionProxy;
import com.mivaro.epa_plugin.EpaPluginConfig;
import com.mivaro.epa_plugin.net.VolleyRequestController;
import com.mivaro.epa_plugin.utils.PaymentHelper;
import com.mivaro.epa_plugin.utils.RiskInfoManager;
import com.mivaro.epa_plugin.utils.UserInfoUtils;
import com.mivaro.epa_plugin.utils.custom_view.OverlayProgressDialog;
import com.mivaro.epa_plugin.utils.custom_view.ProgressViewDialogHelper;
import com.mivaro.mobile.epa.epatrustloginandroid.TrustLoginProxy;
import com.mivaro.mobile.epa.kits.utils.LogUtils;
import com.mivaro.mobile.epa.statistic.CustomStatisticsProxy;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class LoginController {

    /**
     * Filled from UserInfoUtils.getLogonId2() only when a trust login returns code 0; the failure
     * branches leave it unchanged.
     */
    public static String userToken = "";
    /**
     * Set to true on code 0 and to false on codes 1, 2 and 3; any other code leaves it unchanged.
     */
    public static boolean loggedIn = false;
    public static boolean started = false;
    /**
     * True only while notifyLoginResult walks loginListeners, so addLoginListener can refuse
     * additions during that loop.
     */
    public static boolean notifying = false;
    /**
     * One-shot listeners. The list is emptied after each notification, so a listener hears at most
     * one result for each time it was added.
     */
    public List<LoginResultListener> loginListeners = new LinkedList<LoginResultListener>();
    public static volatile LoginController instance = null;
    public static String userName = "";
    /**
     * Invoked only for the cancel code 2, before the listeners hear the failed result.
     */
    public LoginCancelListener cancelCallback;
    public static boolean loginPending = false;

    public LoginController() {
    }

    /**
     * Double-checked locking: the unlocked check skips the lock once the instance exists, and
     * volatile lets other threads see a fully built object.
     */
    public static LoginController getInstance() {
        if (instance == null) {
            synchronized (LoginController.class) {
                if (instance == null) {//双check锁定
                    instance = new LoginController();
                }
            }
        }
        return instance;
    }

    public String getDeviceInfo() {
        return RiskInfoManager.getRiskToken();
    }

    /**
     * Result handler for toTrustLogin. It keeps the context for a retry after external login and
     * the start time for the timing report.
     */
    private static class TrustLoginCallback implements TrustLoginProxy.EPATrustLoginListener {
        private final LoginController loginController;
        private final Context context;
        private final long startTime;

        public TrustLoginCallback(LoginController loginController, Context context, long startTime) {
            this.loginController = loginController;
            this.context = context;
            this.startTime = startTime;
        }

        @Override
        public void onTrustLoginResult(final int result) {
            // Both progress dialogs close before the switch, so they are dismissed whatever the
            // result code.
            OverlayProgressDialog.getInstance().dismiss();
            ProgressViewDialogHelper.getInstance().dismiss();
            LogUtils.d("SnfPlugin >> LoginController.toTrustLogin.TrustLoginProxy.doEPATrustLogin.onTrustLoginResult", "result = " + result);
            switch (result) {
                case 2:
                    LogUtils.d("SnfPlugin >> LoginController.toTrustLogin.TrustLoginProxy.doEPATrustLogin", "callback: case:TRUST_LOGIN_RESULT_CANCEL");
                    loggedIn = false;
                    if (LoginController.getInstance().cancelCallback != null) {
                        LoginController.getInstance().cancelCallback.onCancel();
                    }
                    LoginController.getInstance().notifyLoginResult(false);
                    break;
                // Listeners are not notified here. ExternalLoginCallback notifies them, either
                // directly on failure or through the retried trust login.
                case 3:
                    LogUtils.d("SnfPlugin >> LoginController.toTrustLogin.TrustLoginProxy.doEPATrustLogin", "callback: case:TRUST_LOGIN_RESULT_NEED_LOGIN");
                    loggedIn = false;
                    LogUtils.d("SnfPlugin >> LoginController.toTrustLogin.TrustLoginProxy.doEPATrustLogin", "调用外部登录方法");
                    EpaPluginConfig.getFusionListener().callExternalLogin(new ExternalLoginCallback(this));
                    break;
                case 1:
                    LogUtils.d("SnfPlugin >> LoginController.toTrustLogin.TrustLoginProxy.doEPATrustLogin", "callback: case:TRUST_LOGIN_RESULT_FAIL");
                    loggedIn = false;
                    LoginController.getInstance().notifyLoginResult(false);
                    break;
                case 0:
                    LogUtils.d("SnfPlugin >> LoginController.toTrustLogin.TrustLoginProxy.doEPATrustLogin", "callback: case:TRUST_LOGIN_RESULT_SUCCESS");
                    userToken = UserInfoUtils.getLogonId2();
                    loggedIn = true;
                    LoginController.getInstance().notifyLoginResult(true);
                    break;
            }
            // This runs for every code, including 3. There the elapsed time ends at the hand-off
            // to external login, not when that login finishes.
            long endTime = System.currentTimeMillis();
            loginController.reportStatistics(startTime, endTime);
        }

        /**
         * On success it calls toTrustLogin again with the saved context, which builds a new
         * handler with a new start time. That attempt may return 3 again and start another
         * external login. On failure it notifies the listeners with false.
         */
        private static class ExternalLoginCallback implements EPAFusionProxy.EPAExternalLoginListener {
            private final TrustLoginCallback parent;

            public ExternalLoginCallback(TrustLoginCallback parent) {
                this.parent = parent;
            }

            @Override
            public void externalLoginResult(boolean isLogin) {
                LogUtils.d("SnfPlugin >> LoginController.toTrustLogin.TrustLoginProxy.doEPATrustLogin.callExternalLogin", "外部登录回调结果为：isLogin = " + isLogin);
                if (isLogin) {
                    LogUtils.d("SnfPlugin >> LoginController.toTrustLogin.TrustLoginProxy.doEPATrustLogin.callExternalLogin", "外部登录回调结果true，去走信任登录");
                    parent.loginController.toTrustLogin(parent.context);
                } else {
                    LogUtils.d("SnfPlugin >> LoginController.toTrustLogin.TrustLoginProxy.doEPATrustLogin.callExternalLogin", "false，通知登录器过程结束，重置各种临时登录状态");
                    LoginController.getInstance().notifyLoginResult(false);
                }
            }
        }
    }

    /**
     * Handles the same codes as TrustLoginCallback and also translates them for the mini-program
     * callback: 0 becomes 1, 1 becomes 2, 2 becomes 3. Queued listeners are notified before that
     * callback.
     */
    private static class SNFTrustLoginCallback implements TrustLoginProxy.EPATrustLoginListener {
        private final LoginController loginController;
        private final SNFLoginInterface.SNFLoginCallback callback;
        private final Context context;
        private final long startTime;

        public SNFTrustLoginCallback(LoginController loginController, SNFLoginInterface.SNFLoginCallback callback, Context context, long startTime) {
            this.loginController = loginController;
            this.callback = callback;
            this.context = context;
            this.startTime = startTime;
        }

        @Override
        public void onTrustLoginResult(final int result) {
            LogUtils.d("SnfPlugin >> LoginController.toTrustLogin（小程序用）.TrustLoginProxy.doEPATrustLogin.onTrustLoginResult", "result = " + result);
            OverlayProgressDialog.getInstance().dismiss();
            ProgressViewDialogHelper.getInstance().dismiss();
            // Assigned only in the branches that call onLogin. Codes outside 0 to 3 send nothing
            // to the callback.
            int resultForVSA;
            switch (result) {
                case 2:
                    LogUtils.d("SnfPlugin >> LoginController.toTrustLogin（小程序用）.TrustLoginProxy.doEPATrustLogin", "callback: case:TRUST_LOGIN_RESULT_CANCEL");
                    loggedIn = false;
                    if (LoginController.getInstance().cancelCallback != null) {
                        LoginController.getInstance().cancelCallback.onCancel();
                    }
                    LoginController.getInstance().notifyLoginResult(false);
                    resultForVSA = 3;
                    callback.onLogin(resultForVSA);
                    break;
                // No onLogin value is sent here. The external login callback reports the outcome,
                // retrying through toTrustLoginWithCallback on success.
                case 3:
                    LogUtils.d("SnfPlugin >> LoginController.toTrustLogin（小程序用）.TrustLoginProxy.doEPATrustLogin", "callback: case:TRUST_LOGIN_RESULT_NEED_LOGIN");
                    loggedIn = false;
                    LogUtils.d("SnfPlugin >> LoginController.toTrustLogin.TrustLoginProxy.doEPATrustLogin", "调用外部登录方法");
                    EpaPluginConfig.getFusionListener().callExternalLogin(new SNFExternalLoginCallback(this));
                    break;
                case 1:
                    LogUtils.d("SnfPlugin >> LoginController.toTrustLogin（小程序用）.TrustLoginProxy.doEPATrustLogin", "callback: case:TRUST_LOGIN_RESULT_FAIL");
                    loggedIn = false;
                    LoginController.getInstance().notifyLoginResult(false);
                    resultForVSA = 2;
                    callback.onLogin(resultForVSA);
                    break;
                case 0:
                    LogUtils.d("SnfPlugin >> LoginController.toTrustLogin（小程序用）.TrustLoginProxy.doEPATrustLogin", "callback: case:TRUST_LOGIN_RESULT_SUCCESS");
                    userToken = UserInfoUtils.getLogonId2();
                    loggedIn = true;
                    LoginController.getInstance().notifyLoginResult(true);
                    resultForVSA = 1;
                    callback.onLogin(resultForVSA);
                    break;
            }
            long endTime = System.currentTimeMillis();
            loginController.reportStatistics(startTime, endTime);
        }

        /**
         * This works the same way as ExternalLoginCallback. The retry uses toTrustLoginWithCallback
         * with the same mini-program callback, and a failure reports a failed result to it.
         */
        private static class SNFExternalLoginCallback implements EPAFusionProxy.EPAExternalLoginListener {
            private final SNFTrustLoginCallback parent;

            public SNFExternalLoginCallback(SNFTrustLoginCallback parent) {
                this.parent = parent;
            }

            @Override
            public void externalLoginResult(boolean isLogin) {
                LogUtils.d("SnfPlugin >> LoginController.toTrustLogin（小程序用）.TrustLoginProxy.doEPATrustLogin.callExternalLogin", "外部登录回调结果为：isLogin = " + isLogin);
                if (isLogin) {
                    LogUtils.d("SnfPlugin >> LoginController.toTrustLogin（小程序用）.TrustLoginProxy.doEPATrustLogin.callExternalLogin", "外部登录回调结果true，去走信任登录");
                    parent.loginController.toTrustLoginWithCallback(parent.context, parent.callback);
                } else {
                    LogUtils.d("SnfPlugin >> LoginController.toTrustLogin（小程序用）.TrustLoginProxy.doEPATrustLogin.callExternalLogin", "false，通知登录器过程结束，重置各种临时登录状态");
                    LoginController.getInstance().notifyLoginResult(false);
                    // Sends 2, the same value a direct trust-login failure (code 1) gives the
                    // mini-program.
                    parent.callback.onLogin(2);
                }
            }
        }
    }

    /**
     * Sends the elapsed milliseconds as the message. For example, a start of 1000 and an end of
     * 1450 give 450. The account number is read when the report is built, not when the login
     * started.
     */
    public final void reportStatistics(long startTime, long endTime) {
        Map map = new HashMap();
        map.put("emodule", "信任登录");
        map.put("user", UserInfoUtils.getAccountNo2());
        map.put("message", endTime - startTime);
        CustomStatisticsProxy.setCustomData("IPCC", "SNmobile4", map, true);
    }

    /**
     * Every login path ends here. It resets started, syncs cookies only on success, then calls
     * each queued listener once and empties the queue.
     */
    public void notifyLoginResult(boolean loginSuccessful) {//通知返回登录器结果
        started = false;
        LogUtils.d("SnfPlugin >> LoginController.notifyLoginListener(): ", "无论成功失败，过程结束了，重置各种临时登录状态");
        if (loginSuccessful) {
            LogUtils.d("SnfPlugin >> LoginController.notifyLoginListener(): ", "成功了，同步收银台cookie");
            //收银台cookie同步到本地
            PaymentHelper.syncCookies(VolleyRequestController.getInstance().getCookieStore());
        }
        // Set before the loop: adding to the LinkedList while the for-each iterates it would throw
        // ConcurrentModificationException.
        notifying = true;
        for (LoginResultListener loginListener : loginListeners) {
            loginListener.onLogin(loginSuccessful);
        }
        // Clearing the list makes the listeners one-shot. Callers must add them again before the
        // next login.
        loginListeners.clear();
        notifying = false;
    }

    /**
     * Only the trust-login branch attaches a handler that ends in notifyLoginResult. The
     * authorization branch does not call it from this method.
     */
    public void toTrustLogin(Context context) {//执行信任登录
        LogUtils.d("SnfPlugin >> LoginController.toTrustLogin", "开始信任登录流程");
        if (EpaPluginConfig.isAutoLogin()) {
            LogUtils.d("SnfPlugin >> LoginController.toTrustLogin", "EPAFusionInfoUtil.isAuthLogin() = " + EpaPluginConfig.isAutoLogin() + "，走授权登录");
            if (context != null) {
                // With a null context the authorization branch does nothing at all.
                LoginAuthHelper.authenticate(context, false);
            }
        } else {
            LogUtils.d("SnfPlugin >> LoginController.toTrustLogin", "EPAFusionInfoUtil.isAuthLogin() = " + EpaPluginConfig.isAutoLogin() + "，走信任登录");
            // Taken just before the proxy call, so the reported time covers the trust login and
            // its callback.
            long startTime = System.currentTimeMillis();
            TrustLoginProxy.INSTANCE.doEPATrustLogin(
                    context,
                    "3.14.1",
                    EpaPluginConfig.getChannelSource(),
                    new TrustLoginCallback(this, context, startTime)
            );
        }
    }

    /**
     * Same flow as toTrustLogin, but the result also goes to the mini-program callback. On the
     * authorization branch that callback is not invoked by this method.
     */
    public void toTrustLoginWithCallback(Context context, SNFLoginInterface.SNFLoginCallback callback) {//执行信任登录（小程序用）
        LogUtils.d("SnfPlugin >> LoginController.toTrustLogin（小程序用）", "开始信任登录流程");
        if (EpaPluginConfig.isAutoLogin()) {
            LogUtils.d("SnfPlugin >> LoginController.toTrustLogin（小程序用）", "EPAFusionInfoUtil.isAuthLogin() = " + EpaPluginConfig.isAutoLogin() + "，走授权登录");
            if (context != null) {
                LoginAuthHelper.authenticate(context, false);
            }
        } else {
            LogUtils.d("SnfPlugin >> LoginController.toTrustLogin（小程序用）", "EPAFusionInfoUtil.isAuthLogin() = " + EpaPluginConfig.isAutoLogin() + "，走信任登录");
            long startTime = System.currentTimeMillis();
            TrustLoginProxy.INSTANCE.doEPATrustLogin(
                    context,
                    "3.14.1",
                    EpaPluginConfig.getChannelSource(),
                    new SNFTrustLoginCallback(this, callback, context, startTime)
            );
        }
    }

    /**
     * A listener added during notification is dropped, not kept for the next login. Adding the
     * same listener twice makes it fire twice.
     */
    public void addLoginListener(LoginResultListener listener) {
        if (!notifying) {
            //不在回调时期，添加listener，在回调时，添加进去的话报错
            loginListeners.add(listener);
        }
    }

    public interface LoginResultListener {
        void onLogin(boolean loginSuccessful);
    }

    public interface LoginCancelListener {
        void onCancel();
    }
}
