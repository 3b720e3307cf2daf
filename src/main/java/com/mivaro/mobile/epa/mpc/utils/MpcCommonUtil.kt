/*
 * Gathers helpers for the module. They cover entering or returning to the home screen, reading the
 * app version name, checking for whitespace-only strings and network availability, opening a URL
 * through the host's H5 callback, and deciding whether offline code data is usable. All three
 * offline checks share one rule: the data expires once the synced server time is more than
 * offlineTime minutes past dataTime. They differ in how they treat offlineNum and in whether they
 * take a model or a string to parse.
 */
package com.mivaro.mobile.epa.mpc.utils

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.ConnectivityManager
import com.mivaro.mobile.epa.NetworkKits.net.util.SyncServerTimeUtil
import com.mivaro.mobile.epa.kits.EpaKitsApplication
import com.mivaro.mobile.epa.mpc.MpcInfo
import com.mivaro.mobile.epa.mpc.home.MpcHomeOfflineModel
import com.mivaro.mobile.epa.mpc.home.MpcHomeV2Activity
import org.apache.http.util.TextUtils

object MpcCommonUtil {
    fun enterMpc(activity: Activity) {
        com.mivaro.mobile.epa.mpc.enterMpc(activity, null)
    }

    @Throws(PackageManager.NameNotFoundException::class)
    fun getVersionName(context: Context): String {
        val pName = context.packageName
        return context.packageManager.getPackageInfo(
                pName, 0).versionName
    }

    fun goHome(activity: Activity?) {
        // If the home Activity is already running, it is started with a plain Intent; otherwise
        // the module is entered from scratch.
        if (MpcHomeV2Activity.isRunning) {
            activity?.startActivity(Intent(activity, MpcHomeV2Activity::class.java))
        } else {
            enterMpc(activity!!)
        }
    }

    fun isBlank(str: String?): Boolean {
        if (str == null || str.isEmpty()) {
            return true
        }
        val length = str.length
        for (i in 0 until length) {
            if (!Character.isWhitespace(str[i])) {
                return false
            }
        }
        return true
    }

    fun isNetConnected(): Boolean {
        val cm = EpaKitsApplication.getInstance().getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val activeNetwork = cm.activeNetworkInfo
        val isConnected = activeNetwork != null && activeNetwork.isAvailable
        return isConnected
    }

    // 不用网络也能验证离线码是否可用

    fun isOfflineAvailable(offLineData: MpcHomeOfflineModel?): Boolean {
        if (offLineData == null) {
            return false
        }

        if (offLineData.offlineNum <= 0) {
            return false

        }
        val date = SyncServerTimeUtil.getSyncServerTime()

        // offlineTime is in minutes: with offlineTime 30 the limit is 1,800,000 ms, so older data
        // counts as expired. Multiplying by a Long literal makes the product a Long.
        if (date.time - offLineData.dataTime > offLineData.offlineTime * 60000L) {
            return false
        }
        return true
    }

    // 在离线出码页面将离线可用性判断条件限制为没有过期即可

    fun isOfflineAvailableInQRCodePage(offLineData: MpcHomeOfflineModel?): Boolean {
        if (offLineData == null) {
            return false
        }

        val date = SyncServerTimeUtil.getSyncServerTime()

        if (date.time - offLineData.dataTime > offLineData.offlineTime * 60000L) {
            return false
        }
        // Unlike isOfflineAvailable, a count of zero still passes here; only a negative count
        // fails.
        return if (offLineData.offlineNum >= 0) {
            true
        } else false

    }

    fun isOfflineUseful(offData: String?): Boolean {
        if (TextUtils.isEmpty(offData)) {
            return false
        }
        val offLineData = MpcHomeOfflineModel().parseString(offData!!)
        if (offLineData!!.offlineNum <= 0) {
            return false
        }

        val current = SyncServerTimeUtil.getSyncServerTime()
        if (current.time - offLineData.dataTime > offLineData.offlineTime * 60000L) {
            return false
        }
        return true
    }

    fun openUrl(context: Context, url: String?) {
        // Nothing happens when the URL is empty or no h5CallBack is set.
        if (!TextUtils.isEmpty(url)) {
            val h5CallBack = MpcInfo.h5CallBack
            h5CallBack?.gotoH5WebVIew(context, url!!)
        }
    }
}
