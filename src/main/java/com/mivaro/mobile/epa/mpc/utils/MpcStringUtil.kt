/*
 * Small string helpers: one strips the city suffix character from a name, and the other pulls a
 * token out of a JSON login result.
 */
package com.mivaro.mobile.epa.mpc.utils

import android.text.TextUtils
import org.json.JSONException
import org.json.JSONObject

object MpcStringUtil {

    fun getCityNameWithout(cityName: String?): String? {
        var cityNameWithout = cityName
        if (!TextUtils.isEmpty(cityNameWithout)) {
            if (cityNameWithout!!.endsWith("市")) {
                // replace removes every occurrence, not just the trailing one; null or empty input
                // is returned unchanged.
                cityNameWithout = cityNameWithout.replace("市", "")
            }
        }
        return cityNameWithout
    }

    /**
     * 获取登录成功后回调H5的token
     */
    @Throws(JSONException::class)
    fun getH5CallbackToken(data: String): String {
        // Invalid JSON throws JSONException to the caller; a missing jsonValue object or token
        // yields an empty string.
        val json = JSONObject(data)
        if (null != json.optJSONObject("jsonValue")) {
            return json.optJSONObject("jsonValue").optString("token", "")
        }
        return ""
    }
}
