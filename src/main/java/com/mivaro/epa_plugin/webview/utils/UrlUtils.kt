/*
 * Turns URL strings into hosts and parent domains, and decides where a WebView should load.
 * extractHost pulls the host out of a URL. getHostDomain turns that host into a parent domain
 * unless it is a dotted IPv4 address. getTargetUrl unwraps a service= or targetUrl= value and
 * keeps it only when its domain is on the shop allow-list; otherwise it returns the original link
 * with a gateway flag.
 */
package com.mivaro.epa_plugin.webview.utils

import android.text.TextUtils

import com.mivaro.mobile.epa.kits.utils.LogUtils

import java.io.UnsupportedEncodingException
import java.net.URLDecoder

object UrlUtils {

    /**
     * 根据fullHost，生成待校验的parentDomain（取最后两级，前面加"."）
     *
     * eg:xxx.sub.example.com   -> .example.com
     * eg:example.com           -> example.com   (只有一个.时原样返回)
     */
    fun getParentDomain(host: String): String {
        // For 'a.b.example.com', index starts at 1 and end is 11; the loop moves start to 2, then
        // 4, and stops when index reaches 11, giving '.example.com'. With one dot or none, index
        // is not below end, start stays 0 and the host comes back unchanged.
        var index = host.indexOf('.')
        var start = 0
        var end = host.lastIndexOf('.')//end为最后一个.的位置
        var parentDomain = host

        /**
         * 逐个向后查找.，直到到达最后一个.，start停在倒数第二个.之后
         */
        while (index < end) {
            start = index + 1
            index = host.indexOf('.', start)
        }

        if (start > 0) {
            parentDomain = ".${host.substring(start)}"
        }

        return parentDomain
    }

    /**
     * The first octet must be 1-255 and the other three 0-255, with no leading zeros; hostnames,
     * IPv6 and an empty string give false.
     */
    fun isIpAddress(host: String): Boolean {
        if (!TextUtils.isEmpty(host)) {
            val ipPatten =
                "^(1\\d{2}|2[0-4]\\d|25[0-5]|[1-9]\\d|[1-9])\\.(1\\d{2}|2[0-4]\\d|25[0-5]|[1-9]\\d|\\d)\\.(1\\d{2}|2[0-4]\\d|25[0-5]|[1-9]\\d|\\d)\\.(1\\d{2}|2[0-4]\\d|25[0-5]|[1-9]\\d|\\d)\$"
            return host.matches(ipPatten.toRegex())
        }
        return false
    }

    /**
     * 根据fullUrl，提取host
     */
    fun extractHost(loadUrl: String): String {
        val urlSplits: Array<String> = loadUrl.split("/".toRegex()).dropLastWhile { it.isEmpty() }
            .toTypedArray()
        var host: String
        if (loadUrl.contains(":") && urlSplits.size > 2) {
            if (urlSplits[2].contains(":")) {
                //规避端口情况
                val tmp: Array<String> = urlSplits[2].split(":".toRegex()).dropLastWhile { it.isEmpty() }
                    .toTypedArray()
                urlSplits[2] = tmp[0]
            }
            host = urlSplits[2]
        } else {
            host = urlSplits[0]
        }
        return host.substringBefore('?').substringBefore('#')
    }

    /**
     * 提取Domain
     */
    fun getHostDomain(loadUrl: String): String {
        val host = extractHost(loadUrl)
        val domain = if (!isIpAddress(host)) {
            getParentDomain(host)
        } else {
            host
        }
        return domain
    }

    /**
     * 提取目的url（service=或targetUrl=参数，并做URL解码）
     */
    fun getTargetUrl(url: String): String {
        var targetUrl = url
        try {
            if (url.contains("service=")) {
                // 8 and 10 are the lengths of 'service=' and 'targetUrl='; the value after the
                // last occurrence is taken up to the first '&' and then decoded.
                targetUrl = url.substring(url.lastIndexOf("service=") + 8)
                if (targetUrl.contains("&")) {
                    targetUrl = targetUrl.substring(0, targetUrl.indexOf("&"))
                }
                targetUrl = URLDecoder.decode(targetUrl, "UTF-8")
                //service中嵌套了targetUrl时再提取一次
                if (targetUrl.contains("targetUrl=")) {
                    targetUrl = targetUrl.substring(targetUrl.lastIndexOf("targetUrl=") + 10)
                    if (targetUrl.contains("&")) {
                        targetUrl = targetUrl.substring(0, targetUrl.indexOf("&"))
                    }
                    targetUrl = URLDecoder.decode(targetUrl, "UTF-8")
                }
            } else if (url.contains("targetUrl=")) {
                targetUrl = url.substring(url.lastIndexOf("targetUrl=") + 10)
                if (targetUrl.contains("&")) {
                    targetUrl = targetUrl.substring(0, targetUrl.indexOf("&"))
                }
                targetUrl = URLDecoder.decode(targetUrl, "UTF-8")
            }
            val targetDomain = getHostDomain(targetUrl)

            //如果targetUrl满足白名单则使用targetUrl，否则仍使用调用网关链接
            if (targetDomain != ".shop.example" && targetDomain != ".cnshop.example") {
                targetUrl = "$url&gateway=true"
            }
        } catch (e: UnsupportedEncodingException) {
            LogUtils.d("WebViewUtils", "getTargetUrl decode exception")
        } catch (e: IllegalArgumentException) {
            LogUtils.d("WebViewUtils", "getTargetUrl decode exception")
            targetUrl = "$url&gateway=true"
        }
        return targetUrl
    }
}
