/*
 * Strips 市 from city names and treats two names as matching when either one contains the other.
 */
package com.mivaro.mobile.epa.mpc.utils

import android.text.TextUtils


object CityUtils {

    fun getCityNameFiltered(cityName: String): String {
        return if (TextUtils.isEmpty(cityName)) {
            cityName
        } else cityName.replace("市", "")
    }

    fun isSame(cityName: String, cityName2: String): Boolean {
        // Empty names are rejected first; otherwise containment in either direction makes 南京市 and
        // 南京 match.
        return if (TextUtils.isEmpty(cityName) || TextUtils.isEmpty(cityName2)) {
            false
        } else cityName.contains(cityName2) || cityName2.contains(cityName)
    }
}
