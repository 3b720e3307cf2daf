package com.mivaro.epa_plugin.webview.common

import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.webkit.DownloadListener

import com.mivaro.epa_plugin.webview.EfwFragment

/**
 * @类描述：下载的监听，把下载链接交给系统打开
 */

class EfwDownloadListener
/**
 * 构造器

 * @param fragment 所在的页面
 */
(private val fragment: EfwFragment) : DownloadListener {

    // Hands the URL to whatever app handles ACTION_VIEW. User agent, content disposition, MIME
    // type and length are ignored, so nothing is downloaded here.
    override fun onDownloadStart(url: String?, userAgent: String?, contentDisposition: String?, mimetype: String?, contentLength: Long) {
        val uri = Uri.parse(url)
        val intent = Intent(Intent.ACTION_VIEW, uri)
        // Does nothing if the fragment is no longer attached to an activity. Does nothing
        // when no app can open the URI.
        val activity = fragment.activity ?: return
        try {
            activity.startActivity(intent)
        } catch (e: ActivityNotFoundException) {
        }
    }
}
