/*
 * Starts the cashier SDK and supplies the login and navigation hooks it calls back into. When the
 * SDK needs a login, EfpListenerImpl registers a LoginController listener and then calls
 * ensureLogin. ensureLogin relies on LoginController's shared loginPending and loggedIn flags.
 * When online, it shows a progress dialog and starts a trust login. Otherwise it asks the fusion
 * listener for an external login, and a successful external login re-enters ensureLogin.
 */
package com.mivaro.epa_plugin.utils

import android.app.Activity
import com.mivaro.epa_plugin.EPAFusionProxy
import com.mivaro.epa_plugin.EpaPluginConfig
import com.mivaro.epa_plugin.config.AppConfig
import com.mivaro.epa_plugin.login.LoginController
import com.mivaro.epa_plugin.precashier.EfpProxy
import com.mivaro.epa_plugin.utils.custom_view.AppInfoHelper
import com.mivaro.epa_plugin.utils.custom_view.ProgressViewDialogHelper
import com.mivaro.epa_plugin.webview.EfwProxy

object LoginHelper {

    /**
     * 启动收银SDK支付，创建新的收银SDK,需要进行登录
     */
    fun startEfpPay(activity: Activity, isEServiceEnter: Boolean, jsonStr: String) {
        EfpProxy.start(activity, "3.14.1",
                isEServiceEnter, jsonStr, EfpListenerImpl(activity))
    }

    /**
     * 确保登录
     */
    private fun ensureLogin(activity: Activity) {
        // Because loggedIn is reset here first, the check below returns early only when a login is
        // already pending.
        LoginController.loggedIn = false
        if (AppInfoHelper.isOnline()) {
            if (LoginController.loginPending || LoginController.loggedIn) {
                return
            }
            // Pending is set before the trust login starts, so repeated calls during that login do
            // not start a second one.
            LoginController.loginPending = true
            ProgressViewDialogHelper.getInstance().show(activity)
            LoginController.getInstance().toTrustLogin(activity)
        } else {
            //登录外拆
            EpaPluginConfig.getFusionListener().callExternalLogin(ExternalLoginListener(activity))
        }
    }

    /**
     * 外拆登录监听
     */
    private class ExternalLoginListener(private val activity: Activity) : EPAFusionProxy.EPAExternalLoginListener {

        override fun externalLoginResult(isSuccess: Boolean) {
            if (isSuccess) {
                // A failed external login is ignored. On success, ensureLogin runs again and picks
                // its branch from AppInfoHelper.isOnline() once more.
                LoginHelper.ensureLogin(activity)
            }
        }

    }

    /**
     * 收银sdk接口
     */
    private class EfpListenerImpl(private val activity: Activity) : EfpProxy.EfpListener {
        /**
         * The adapter is registered before ensureLogin runs, so the login result can reach the
         * SDK's callBack.
         */
        override fun doLogin(callBack: (isLogined: Boolean) -> Unit) {
            //添加登录监听
            LoginController.getInstance().addLoginListener(LoginCallbackAdapter(callBack))
            LoginHelper.ensureLogin(activity)
        }

        override fun toBill(activity: Activity, orderId: String) {
            //账单Url
            val billUrl = AppConfig.getInstance().billBaseUrl + "&orderNo=" + orderId + "&goodtype=011001#info"
            EfwProxy.start(activity, billUrl)
        }

        override fun toH5(activity: Activity, url: String) {
            EfwProxy.start(activity, url)
        }


        /**
         * 登录回调
         */
        private class LoginCallbackAdapter(private val callBack: (isLogined: Boolean) -> Unit) : LoginController.LoginResultListener {
            /**
             * Forwards the LoginController result to the Kotlin lambda supplied by the cashier
             * SDK.
             */
            override fun onLogin(isLogined: Boolean) {
                callBack(isLogined)
            }
        }
    }
}
