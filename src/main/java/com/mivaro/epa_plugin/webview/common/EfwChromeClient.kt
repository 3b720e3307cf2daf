package com.mivaro.epa_plugin.webview.common

import android.app.Activity
import android.content.DialogInterface
import android.text.TextUtils
import android.view.View
import android.webkit.JsResult
import android.webkit.WebView

import com.android.volley.RequestQueue
import com.mivaro.epa_plugin.webview.EfwFragment
import com.mivaro.epa_plugin.webview.EfwInfo
import com.mivaro.epa_plugin.webview.utils.CookieUtils
import com.mivaro.epa_plugin.webview.view.EfwPopupMenu
import com.mivaro.mobile.epa.advancedauth.faceCheck.ILivenessCheck
import com.mivaro.mobile.epa.advancedauth.faceCheck.LivenessCheckResult
import com.mivaro.mobile.epa.kits.utils.ActivityLifeCycleUtil
import com.mivaro.mobile.epa.kits.utils.LogUtils
import com.mivaro.mobile.epa.kits.utils.ToastUtil
import com.mivaro.mobile.epa.snbankocr.IDCardByOCRUtil

import kotlin.jvm.internal.Ref

/**
 * WEB客户端
 */
class EfwChromeClient {

    /**
     * The page stays blocked on its dialog until the JsResult is confirmed, and a null result is
     * ignored.
     */
    class JsResultConfirmListener(private val result: JsResult?) : DialogInterface.OnClickListener {
        override fun onClick(di: DialogInterface, i: Int) {
            result?.confirm()
        }
    }

    class NoopBooleanCallback : (Boolean) -> Unit {
        companion object {
            val NOOP = NoopBooleanCallback()
        }

        /**
         * The value is ignored, so NOOP can be shared wherever a toggle callback is required.
         */
        override fun invoke(p1: Boolean) {
            onToggle(p1)
        }

        fun onToggle(z: Boolean) {
        }

    }

    class PopupMenuClickListener(private val menu: EfwPopupMenu) : View.OnClickListener {
        override fun onClick(v: View) {
            // The menu is shown only when it has items, so an empty menu never opens.
            if (menu.size() > 0) {
                menu.show(v)
            }
        }
    }

    /**
     * H5申请拍照权限被拒绝
     */
    class CameraPermissionDeniedListener(private val webView: WebView?) : View.OnClickListener {
        override fun onClick(v: View?) {
            webView?.loadUrl("javascript:cameraPession('false')")
        }
    }

    class PayResultCallback(private val webView: WebView?) : (String, String) -> Unit {

        fun showPayResult(res: String, message: String) {
            // The toast appears only for a non-empty message, but the page always receives
            // payResult.
            if (!TextUtils.isEmpty(message)) {
                ToastUtil.showMessage(message)
            }
            webView?.loadUrl("javascript:payResult('$res')")
        }

        override fun invoke(p1: String, p2: String) {
            showPayResult(p1, p2)
        }
    }

    class PayResultCallbackCopy(private val webView: WebView?) : (String, String) -> Unit {

        fun showPayResult(res: String, message: String) {
            if (!TextUtils.isEmpty(message)) {
                ToastUtil.showMessage(message)
            }
            webView?.loadUrl("javascript:payResult('$res')")
        }

        override fun invoke(p1: String, p2: String) {
            showPayResult(p1, p2)
        }

    }

    class LivenessCheckCallback(private val client: EfwChromeClient, private val activity: Activity, private val webView: WebView?, private val cbName: Ref.ObjectRef<String>) : ILivenessCheck{
        override fun getEnv(): String = ""
        override fun getRequestQueue(): RequestQueue? = null
        override fun update(livenessCheckResult: LivenessCheckResult, data: String) {
            // The result can arrive after the activity is gone, so it is dropped rather than
            // touching the dead activity or its WebView.
            if (ActivityLifeCycleUtil.isActivityDestory(activity)) {
                return
            }
            when (livenessCheckResult) {
                LivenessCheckResult.SUCCESS -> {
                    try {
                        // Upload errors are only logged, so the page gets no callback in that
                        // case.
                        IDCardByOCRUtil.getInstance().uploadFacePicRequest(activity, null, webView, cbName.element, data)
                    } catch (e: Exception) {
                        LogUtils.d("SNBank", "SNBank$e")
                    }
                }
                LivenessCheckResult.FAILURE -> {
                    // A failure calls the page function named by client.cbFunc with 'false' and
                    // the returned data as its two arguments.
                    webView?.loadUrl("javascript:" + client.cbFunc + "('false','" + data + "')")
                }
                LivenessCheckResult.NEEDLOGON -> {
                    EfwInfo.functions?.doLogin(client.fragment.activity, true) { success ->
                        if (ActivityLifeCycleUtil.isFragmentDestory(client.fragment.getActivity(), client.fragment)) {
                            return@doLogin
                        }
                        if (success) {
                            // Cookies are synced for the URL in cbName before it is reloaded, so
                            // the reloaded page carries the new login.
                            CookieUtils.syncCookie(client.fragment.activity, cbName.element ?: "")
                            webView?.loadUrl(cbName.element)
                        } else {
                            // A failed or declined login closes the hosting activity instead of
                            // leaving the page unauthenticated.
                            client.fragment.activity.finish()
                        }
                    }

                }
                else -> {
                }
            }

        }
    }

    class AdvancedAuthCheckCallback(private val webView: WebView?) : (String) -> Unit {

        fun notifyAdvancedAuth(content: String) {
            webView?.loadUrl("javascript:advancedAuthCheck('${content}')")
        }

        override fun invoke(p1: String) {
            notifyAdvancedAuth(p1)
        }
    }

    class AuthCheckCallback(private val webView: WebView?) : (Boolean) -> Unit {

        fun notifyAuthCheck(passed: Boolean) {
            webView?.loadUrl("javascript:authCheck('${passed}')")
        }

        override fun invoke(p1: Boolean) {
            notifyAuthCheck(p1)
        }
    }

    class JsBackListenerImpl(private val webView: WebView?, private val funcName: String) : EfwFragment.JsBackListener {
        override fun onBack() {
            webView?.loadUrl("javascript:$funcName()")
        }
    }


    class JsCloseListenerImpl(private val webView: WebView?, private val funcName: String) : EfwFragment.JsCloseListener {
        override fun onClose() {
            webView?.loadUrl("javascript:$funcName()")
        }
    }

}
