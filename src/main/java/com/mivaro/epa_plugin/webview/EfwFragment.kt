/*
 * Shows a web page in a WebView with a title bar and an error view, and reports the outcome to a
 * callback taken from EfwInfo. onViewCreated wires the title bar buttons, configures the WebView
 * and its clients, moves the callback out of EfwInfo and loads the url argument. Back and close
 * first go to a one-shot listener set by page script; otherwise they report false and finish the
 * Activity, with back trying WebView history first. toNative reports true and finishes. Results
 * and permission results forwarded by the hosting Activity are passed on to the chrome client.
 */
package com.mivaro.epa_plugin.webview

import android.annotation.SuppressLint
import android.app.Activity
import android.app.Fragment
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebSettings
import android.webkit.WebView
import android.widget.LinearLayout
import android.widget.TextView
import com.mivaro.epa_plugin.webview.common.EfwChromeClient
import com.mivaro.epa_plugin.webview.common.EfwClient
import com.mivaro.epa_plugin.webview.common.EfwDownloadListener
import com.mivaro.epa_plugin.webview.utils.CookieUtils
import com.mivaro.epa_plugin.webview.utils.StatusBarUtils

class EfwFragment : Fragment() {

    private var client: EfwClient? = null
    private var chromeClient: EfwChromeClient? = null
    /**
     * Filled from EfwInfo in onViewCreated. toNative clears it after reporting true; the paths
     * that report false leave it set.
     */
    var callBack: EfwProxy.EfwCallBack? = null
    var isTab = false
    var isLc = false
    var isToRelate = false
    /**
     * Cleared by syncAndReload after it reloads.
     */
    var needRefresh = false
    /**
     * One-shot: the next back press calls it, then clears it, so the following press falls through
     * to history or finish.
     */
    var backListener: JsBackListener? = null
    /**
     * One-shot like backListener, but for the title bar's close button.
     */
    var closeListener: JsCloseListener? = null

    interface JsBackListener {
        fun onBack()
    }

    interface JsCloseListener {
        fun onClose()
    }

    /**
     * Needs the fragment's view, so it must run after onCreateView; onViewCreated calls it.
     */
    fun initTitleBar() {
        view.findViewById<EfwTitleBar>(R.id.titleView).setBackOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                onBackPressed()
            }
        })
        // Unlike back, close never consults WebView history.
        view.findViewById<EfwTitleBar>(R.id.titleView).setCloseOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                if (closeListener != null) {
                    closeListener?.onClose()
                    closeListener = null
                } else {
                    callBack?.onResult(false)
                    activity.finish()
                }
            }
        })
    }

    @SuppressLint("SetJavaScriptEnabled")
    fun initWebView(url: String) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            // Removes these named JavaScript bridges so pages loaded here cannot call them.
            view.findViewById<WebView>(R.id.webView).removeJavascriptInterface("searchBoxJavaBridge_")
            view.findViewById<WebView>(R.id.webView).removeJavascriptInterface("accessibility")
            view.findViewById<WebView>(R.id.webView).removeJavascriptInterface("accessibilityTraversal")
        }
        view.findViewById<WebView>(R.id.webView).settings.apply {
            savePassword = false
            javaScriptCanOpenWindowsAutomatically = true
            loadWithOverviewMode = true
            useWideViewPort = true
            builtInZoomControls = true
            allowFileAccess = true
            javaScriptEnabled = !url.startsWith("file://")
            setSupportZoom(true)
            // Each append reads the current userAgentString, so the plugin token on the next line
            // lands after this host-version token.
            setUserAgentString("$userAgentString; EBuy-SNYifubao/${activity.packageManager.getPackageInfo(activity.packageName, 0).versionName}")
            setUserAgentString("$userAgentString; SNYifubaoPlugin/${EfwInfo.version}")
            domStorageEnabled = true
            // 1024 * 1024 * 8 = 8,388,608 bytes.
            setAppCacheMaxSize((1024 * 1024 * 8).toLong())

            val appCacheDir = activity.applicationContext.cacheDir.absolutePath
            setAppCachePath(appCacheDir)
            setAppCacheEnabled(true)
            allowFileAccess = true
            cacheMode = WebSettings.LOAD_DEFAULT
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                // File URLs cannot read other files or reach other origins, even though
                // allowFileAccess is on.
                allowFileAccessFromFileURLs = false
                allowUniversalAccessFromFileURLs = false
            }
        }

        view.findViewById<WebView>(R.id.webView).apply {

            setHorizontalFadingEdgeEnabled(true)
            setVerticalScrollBarEnabled(false)
            setHorizontalScrollBarEnabled(false)
            setHorizontalScrollBarEnabled(true)
            scrollBarStyle = android.view.View.SCROLLBARS_OUTSIDE_OVERLAY
            requestFocus()
        }

        // The clients are built after the settings and get the same title bar, so both can update
        // it from page events.
        client = EfwClient(this).apply {
            titleBar = view.findViewById<EfwTitleBar>(R.id.titleView)
        }
        view.findViewById<WebView>(R.id.webView).webViewClient = client
        chromeClient = EfwChromeClient(this, view.findViewById<WebView>(R.id.webView)).apply {
            setTitleBar(view.findViewById<EfwTitleBar>(R.id.titleView))
        }
        view.findViewById<WebView>(R.id.webView).webChromeClient = chromeClient
        view.findViewById<WebView>(R.id.webView).setDownloadListener(EfwDownloadListener(this))
    }

    /**
     * Clears backListener first, so a back request from the page skips any registered listener and
     * goes to history or finish.
     */
    fun jsGoBack() {
        backListener = null
        onBackPressed()
    }

    /**
     * Each call sets a new retry listener, so retry always reloads the latest failed url and
     * restores the WebView.
     */
    fun loadFail(failUrl: String) {
        view.findViewById<WebView>(R.id.webView).visibility = android.view.View.GONE
        view.findViewById<LinearLayout>(R.id.errorView).apply {
            visibility = android.view.View.VISIBLE

            view.findViewById<TextView>(R.id.retry).setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    view.findViewById<WebView>(R.id.webView).apply {
                        visibility = android.view.View.VISIBLE
                    }
                    view.findViewById<LinearLayout>(R.id.errorView).apply {
                        visibility = android.view.View.GONE
                    }
                    view.findViewById<WebView>(R.id.webView).loadUrl(failUrl)
                }
            })
        }
    }

    /**
     * chromeClient is null if initWebView never ran, as on a restored fragment.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: android.content.Intent?) {
        chromeClient?.onActivityResult(requestCode, resultCode, data)
        super.onActivityResult(requestCode, resultCode, data)
    }

    /**
     * Priority order: the one-shot listener, then WebView history, then report false and finish.
     */
    fun onBackPressed() {
        if (backListener != null) {
            backListener?.onBack()
            backListener = null
        } else if (view.findViewById<WebView>(R.id.webView).canGoBack()) {
            view.findViewById<WebView>(R.id.webView).goBack()
        } else {
            callBack?.onResult(false)
            activity.finish()
        }
    }

    override fun onCreateView(inflater: LayoutInflater?, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // attachToRoot is false and no parent is given; the fragment manager attaches the view
        // itself.
        return inflater?.inflate(R.layout.efw_fragment_layout, null, false)
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>?, grantResults: IntArray?) {
        chromeClient?.onRequestPermissionsResult(requestCode, permissions, grantResults)
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }

    override fun onViewCreated(view: View?, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // A restored fragment skips all setup: no WebView clients, no callback and no load.
        if (savedInstanceState != null) {
            return
        }

        // A missing url becomes "", which keeps JavaScript on in initWebView and skips the load
        // below.
        var url = arguments?.getString("url") ?: ""
        initTitleBar()
        initWebView(url)
        // Clearing EfwInfo.callBack stops a later fragment from taking the same callback.
        callBack = EfwInfo.callBack
        EfwInfo.callBack = null

        if (!TextUtils.isEmpty(url)) {
            // Cookies are synced before loadUrl so the first request carries them.
            CookieUtils.syncCookie(activity, url)
            this.view.findViewById<WebView>(R.id.webView).loadUrl(url)
        }

        // These flags are read after initWebView, so setup sees their defaults. EfwActivity's
        // bundle has neither "isTab" nor "isLiCai", so both read false there.
        isTab = arguments?.getBoolean("isTab") ?: false
        isLc = arguments?.getBoolean("isLiCai") ?: false
        isToRelate = arguments?.getBoolean("isToRelate") ?: false

        if (isTab) {
            StatusBarUtils.setViewPaddingTop(activity, this.view.findViewById<EfwTitleBar>(R.id.titleView))
        }
    }

    fun syncAndReload() {
        // Uses the WebView's current url, which may differ from the first one after navigation.
        var cookieUrl = view.findViewById<WebView>(R.id.webView).url
        CookieUtils.syncCookie(activity, cookieUrl)
        view.findViewById<WebView>(R.id.webView).reload()
        needRefresh = false
    }

    /**
     * Sets RESULT_OK on the Activity. The safe calls let this run after the view or Activity is
     * gone; it then finishes immediately instead of after the 300 ms delay.
     */
    fun toNative(msg: String = "") {
        callBack?.onResult(true, msg)
        callBack = null
        activity?.setResult(Activity.RESULT_OK)

        if (view?.findViewById<EfwTitleBar>(R.id.titleView) != null) {
            view.findViewById<EfwTitleBar>(R.id.titleView).postDelayed(object : Runnable {
                override fun run() {
                    activity?.finish()
                }
            }, 300)
        } else {
            activity?.finish()
        }
    }
}
