/*
 * Reports a payment result to the page by calling payResult in the WebView, after toasting any
 * non-empty message first.
 */
package com.mivaro.epa_plugin.webview.common

import android.text.TextUtils
import android.webkit.WebView
import com.mivaro.mobile.epa.kits.utils.ToastUtil

class PayResultNotifierX(val webView: WebView?) : (String, String) -> Unit {

    override fun invoke(res: String, message: String) {
        if (!TextUtils.isEmpty(message)) ToastUtil.showMessage(message)
        webView?.loadUrl("javascript:payResult('$res')")
    }
}
