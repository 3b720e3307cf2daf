/*
 * Reports whether any installed activity can handle an ACTION_VIEW intent for a given URL.
 */
package com.mivaro.epa_plugin.webview.utils

import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.text.TextUtils

object AppInfoUtils {

    fun isIntentAvailable(context: Context?, url: String): Boolean {
        return if (context == null || TextUtils.isEmpty(url)) {
            false
        } else if (url.startsWith("http")) {
            false
        } else {
            val uri = Uri.parse(url)
            val intent = Intent(Intent.ACTION_VIEW, uri)
            val packageManager = context.packageManager
            val listAppcations = packageManager?.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY)
            listAppcations != null && listAppcations.isNotEmpty()
        }
    }
}
