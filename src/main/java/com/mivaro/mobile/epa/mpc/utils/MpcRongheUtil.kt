/*
 * Reads a customer number from the WebView cookie store. getCustNo gets a base address for the
 * current Environment_Config network type from getXDPoiIdUrl, then parses the cookie string stored
 * for that address.
 */
package com.mivaro.mobile.epa.mpc.utils

import android.text.TextUtils
import android.webkit.CookieManager

import com.mivaro.mobile.epa.kits.common.Environment_Config

public object MpcRongheUtil {

    /**
     * Picks the address by comparing network types in order; PRD and any unmatched type fall
     * through to the final return.
     */
    private fun getXDPoiIdUrl(): String {
        if (Environment_Config.NetType.SIT == Environment_Config.mNetType) {
            return ""
        } else if (Environment_Config.NetType.PRE == Environment_Config.mNetType
            || Environment_Config.NetType.PREJB == Environment_Config.mNetType
        ) {
            return "https://ns-pre.cnsuning.com/"
        } else if (Environment_Config.NetType.PREXG == Environment_Config.mNetType) {
            return "https://ns-xgpre.cnsuning.com/"
        } else if (Environment_Config.NetType.PRD == Environment_Config.mNetType) {

        }
        return "https://ns.mivaro.com/"
    }


    public fun getCustNo(): String {
        val cookie = CookieManager.getInstance().getCookie(getXDPoiIdUrl()) ?: ""
        var custNo = ""
        if (TextUtils.isEmpty(cookie)) {
            return custNo
        }
        val regex = ";".toRegex()
        val split = cookie.split(regex)
        for (s in split) {
            // The first segment containing custno wins, and the match is case-sensitive; text
            // after the first = is kept, so " custno=123" gives 123, while a segment with no = is
            // returned whole because indexOf gives -1.
            if (s.contains("custno")) {
                custNo = s.substring(s.indexOf("=") + 1)
                break
            }
        }
        return custNo
    }

}
