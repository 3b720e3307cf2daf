/*
 * Routes a WebView's page loads for the payment fragment and keeps its title bar in step with the
 * page. shouldOverrideUrlLoading checks each clicked URL against one ordered chain of rules, so
 * the first rule that matches wins. Those rules cover account relating, login, the done page,
 * native routes, other schemes, APK links and ordinary pages. The page callbacks refresh the title
 * bar and record finishedUrl. The login callbacks read finishedUrl to decide between reloading the
 * current page and loading a new one.
 */
package com.mivaro.epa_plugin.webview.common

import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.net.http.SslError
import android.text.TextUtils
import android.view.View
import android.webkit.SslErrorHandler
import android.webkit.WebView
import android.webkit.WebViewClient
import com.mivaro.epa_plugin.webview.EfwFragment
import com.mivaro.epa_plugin.webview.EfwInfo
import com.mivaro.epa_plugin.webview.EfwProxy
import com.mivaro.epa_plugin.webview.EfwTitleBar
import com.mivaro.epa_plugin.webview.utils.CookieUtils
import com.mivaro.epa_plugin.webview.utils.UrlUtils
import com.mivaro.mobile.epa.kits.utils.ActivityLifeCycleUtil
import com.mivaro.mobile.epa.kits.utils.LogUtils
import com.mivaro.mobile.epa.statistic.CustomStatisticsProxy
import java.net.URLEncoder

class EfwClient(private val mWebViewFragment: EfwFragment) : WebViewClient() {
    /**
     * Set once a URL containing the relate address is seen while relating, and never reset here;
     * after that, any further navigation returns to native.
     */
    var isRelated: Boolean = false
    /**
     * Last URL that finished loading; login callbacks compare the target against it so an
     * already-shown page is reloaded rather than loaded again.
     */
    var finishedUrl = ""
    /**
     * Optional; every call on it is null-safe, so the client works without a title bar.
     */
    var titleBar: EfwTitleBar? = null

    override fun doUpdateVisitedHistory(view: WebView?, url: String?, isReload: Boolean) {
        super.doUpdateVisitedHistory(view, url, isReload)
        // Runs after every history update, so each page in the history gets the navigator property
        // set.
        view!!.loadUrl("javascript:" + "navigator.sakey = 2001;")
    }

    override fun onPageFinished(view: android.webkit.WebView, url: String) {
        // The close button shows only when there is history to go back through.
        if (view.canGoBack()) {
            titleBar?.setCloseVisibility(View.VISIBLE)
        } else {
            titleBar?.setCloseVisibility(View.GONE)
        }
        //真实标题
        val pageTitle = view.title
        // Titles longer than 8 characters are cut: a 12-character title shows its first 8
        // characters plus "..".
        if (!TextUtils.isEmpty(pageTitle) && pageTitle.length > 8) {
            val mPageTitle = pageTitle.substring(0, 8) + ".."
            titleBar?.setTitleText(mPageTitle)
        } else {
            titleBar?.setTitleText(pageTitle)
        }
        // Recorded before the super call so the login callbacks in shouldOverrideUrlLoading can
        // compare against it.
        finishedUrl = url
        super.onPageFinished(view, url)
    }

    override fun onPageStarted(view: android.webkit.WebView, url: String, favicon: Bitmap?) {
        // Returns to native as soon as the done URL starts loading; the load itself is not stopped
        // here.
        if (url == "https://snjr.h5tonative.mivaro.com/type=doneThenClose") {
            mWebViewFragment.toNative()
        }
        mWebViewFragment.let {
            // Every page start hides the right button and image, so controls added by the previous
            // page don't carry over.
            titleBar?.setRightButtonVisibility(View.GONE)
            titleBar?.setRightImageViewVisibility(View.GONE)
        }
        super.onPageStarted(view, url, favicon)
    }

    override fun onReceivedError(view: android.webkit.WebView, errorCode: Int, description: String, failingUrl: String) {
        try {
            // Stops the load first so the fragment's failure handling isn't overridden by a partly
            // loaded page.
            view.stopLoading()
            mWebViewFragment.loadFail(failingUrl)
            titleBar?.setTitleText("加载失败")
        } catch (e: Exception) {
            LogUtils.logException(e)
        }
    }

    override fun onReceivedSslError(view: android.webkit.WebView, handler: SslErrorHandler, error: SslError) {
        // Cancelling refuses the load; the error is then only logged and reported to statistics.
        handler.cancel()
        LogUtils.d("SSL error = " + error.toString())
        val sslErrorMap = HashMap<String, String>()
        sslErrorMap["emodule"] = "证书错误"
        sslErrorMap["error"] = error.toString()
        CustomStatisticsProxy.setCustomData(
                "IPCC",
                "SNmobile4",
                sslErrorMap, true)
    }

    override fun shouldOverrideUrlLoading(view: WebView, url: String?): Boolean {
        LogUtils.d("WebViewUrl", url)
        // With the fragment gone, returning false lets the WebView handle the URL itself.
        if (ActivityLifeCycleUtil.isFragmentDestory(mWebViewFragment.activity, mWebViewFragment)) return false
        if (url != null) {
            mWebViewFragment.run {
                //web的闭关事件
                backListener = null
                closeListener = null
                //关联e付账号
                if (isToRelate) {
                    if (!isRelated) {
                        if (url.contains(EfwConfig.ebuyRelateEpaUrl)) {
                            isRelated = true
                        } else if (url.contains(EfwConfig.ebuyRelateEpaRegisterCompleteUrl)) {
                            toNative()
                        }
                    } else {
                        toNative()
                    }
                }
                //登录逻辑
                else if (url.contains(EfwConfig.loginUrl) || (isLc && url.contains(EfwConfig.epaToEbuyLoginUrl))) {
                    // Gateway URLs log in only when functions report it is needed; otherwise
                    // returning false lets the WebView load them.
                    if (url.contains("gateway=true")) {
                        if (EfwInfo.functions?.isNeedLogin() == true) {
                            EfwInfo.functions?.doLogin(activity, false) { result ->
                                if (result) {
                                    if (!ActivityLifeCycleUtil.isFragmentDestory(activity, mWebViewFragment)) {
                                        // Both login callbacks may run after the fragment is gone,
                                        // hence the re-check. On success they sync cookies for the
                                        // target before loading it on the UI thread.
                                        val targetUrl = UrlUtils.getTargetUrl(url)
                                        CookieUtils.syncCookie(activity, targetUrl)
                                        activity.runOnUiThread { if (targetUrl == finishedUrl) view.reload() else view.loadUrl(targetUrl) }
                                    }
                                } else {
                                    // On failure, a standalone page reports false and closes its
                                    // activity; a tab page stays open.
                                    if (!isTab && !ActivityLifeCycleUtil.isFragmentDestory(activity, mWebViewFragment)) {
                                        callBack?.onResult(false)
                                        activity.finish()
                                    }
                                }
                            }
                        } else {
                            return false
                        }
                    } else {
                        EfwInfo.functions?.doLogin(activity, true) { result ->
                            if (result) {
                                if (!ActivityLifeCycleUtil.isFragmentDestory(activity, mWebViewFragment)) {
                                    val targetUrl = UrlUtils.getTargetUrl(url)
                                    CookieUtils.syncCookie(activity, targetUrl)
                                    activity.runOnUiThread { if (targetUrl == finishedUrl) view.reload() else view.loadUrl(targetUrl) }
                                }
                            } else {
                                if (!isTab && !ActivityLifeCycleUtil.isFragmentDestory(activity, mWebViewFragment)) {
                                    callBack?.onResult(false)
                                    activity.finish()
                                }
                            }
                        }
                    }
                    // Consumes the URL whether or not a login was started.
                    return true
                }
                //ebuy登录->e付登录
                else if (url.contains(EfwConfig.ebuyLoginUrl) && EfwInfo.functions?.isAuthLogin() == true && !url.contains("sysCode=")) {
                    val targetUrl = UrlUtils.getTargetUrl(url)
                    // The original target travels URL-encoded as the targetUrl query value.
                    view.loadUrl("${EfwConfig.epaToEbuyLoginUrl}sysCode=suning&agentType=wap&targetUrl=${URLEncoder.encode(targetUrl, "UTF-8")}")
                    return true
                }
                //在集团详情来再打开新的详情
                else if (isLc && url.contains("navigationType=LinkClicked")) {
                    EfwProxy.start(activity, url)
                    return true
                }
                //支付成功完成，返回原生
                else if (url == "https://snjr.h5tonative.mivaro.com/type=doneThenClose") {
                    toNative()
                    return true
                }
                //调用原生
                else if (url.startsWith("com.mivaro.jr://t.suning.cn")) {
                    EfwInfo.functions?.callSnjrPageRouter(activity, url)
                    return true
                } else if (!url.startsWith("http") && !url.startsWith("https")) {
                    val uri = Uri.parse(url)
                    val intent = Intent()
                    intent.data = uri
                    intent.addCategory(Intent.CATEGORY_BROWSABLE)
                    intent.component = null
                    intent.selector = null
                    try {
                        startActivity(intent)
                    } catch (e: Exception) {
                        LogUtils.e(e.message)
                    }
                    return true
                } else {
                    //apk包下载地址 sdk不处理，交给系统打开
                    if (url.endsWith(".apk")) {
                        val uri = Uri.parse(url)
                        val intent = Intent()
                        intent.action = "android.intent.action.VIEW"
                        intent.data = uri
                        startActivity(intent)
                        return true
                    }
                    //打开新的webview页面
                    else if ((isTab) && !isLc && !url.contains("gateway=true")) {
                        EfwProxy.start(activity, url)
                    } else {
                        view.loadUrl(url)
                    }
                    return true
                }
            }
        }
        return false
    }
}
