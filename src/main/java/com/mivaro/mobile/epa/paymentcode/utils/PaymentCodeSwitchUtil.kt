/*
 * Fetches feature switches from the switch service and caches them as a key-to-boolean map that
 * other code reads with getSwitchStatus. getSwitchData picks one of two SwitchProxy queries
 * depending on PaymentCodeGlobalInfo.channel: a versioned query with a single function entry for
 * two specific channels, and a module query by appId for every other channel. Both callback
 * classes write into the same shared map, replacing its contents only when the result is SUCCESS,
 * and then call the listener's onFinished. Until a successful callback has run, every lookup
 * returns the caller's default.
 */
package com.mivaro.mobile.epa.paymentcode.utils

import android.content.Context
import com.mivaro.mobile.epa.paymentcode.PaymentCodeGlobalInfo
import com.mivaro.mobile.epa.switchmodule.SwitchProxy
import com.mivaro.mobile.epa.switchmodule.model.ModuleSwitchBean
import org.apache.http.client.CookieStore
import org.json.JSONArray
import org.json.JSONObject

object PaymentCodeSwitchUtil {

    /**
     * Each successful query replaces this whole map. Keys are the beans' moduleKey values, so a
     * later bean with a repeated key overwrites an earlier one.
     */
    private val switches: MutableMap<String, Boolean> = HashMap()

    fun getSwitchData(context: Context, cookieStore: CookieStore?, listener: SwitchListener) {

        val paymentCodeGlobalInfo = PaymentCodeGlobalInfo

        if (paymentCodeGlobalInfo.channel == "SNEbuy" || paymentCodeGlobalInfo.channel == "SNStore") {

            // Only the two matched channels reach this point, so the first one maps to scene "2"
            // and the other to scene "5".
            val org_scene = if ("SNEbuy" == paymentCodeGlobalInfo.channel) "2" else "5"

            // The request names one function as a JSON array holding
            // {"functionKey":"paycode","functionVersion":"1.0.0"}.
            val functions = JSONArray()

            val moduleSwitch = JSONObject()
            moduleSwitch.put("functionKey", "paycode")
            moduleSwitch.put("functionVersion", "1.0.0")

            functions.put(moduleSwitch)

            SwitchProxy.queryModuleSwitchWithVersion(org_scene, paymentCodeGlobalInfo.source, paymentCodeGlobalInfo.version, functions, context, cookieStore, VersionedSwitchCallback(listener))
        } else {
            // Other channels query by appId for this single module name instead of by scene.
            val modules = arrayOf("epa_launcher")
            SwitchProxy.queryNewModuleSwitch(paymentCodeGlobalInfo.appId, paymentCodeGlobalInfo.source, paymentCodeGlobalInfo.version, modules, context, cookieStore, NewSwitchCallback(listener))
        }
    }

    /**
     * Returns the cached value, or defalutValue when the key is absent, for example before any
     * successful query or when the last successful response did not list that key.
     */
    fun getSwitchStatus(key: String, defalutValue: Boolean): Boolean {
        return switches[key] ?: defalutValue
    }

    interface SwitchListener {
        fun onFinished()
    }

    /**
     * Handles the module query's response by turning each returned bean into a map entry.
     */
    private class NewSwitchCallback(val listener: SwitchListener) : SwitchProxy.NewQueryModuleSwitchListener {
        override fun callBack(result: SwitchProxy.QuerySwitchResult?, moduleSwitches: MutableMap<String, MutableList<ModuleSwitchBean>>?, resultDesc: String?) {
            if (SwitchProxy.QuerySwitchResult.SUCCESS == result) {
                // The map is cleared before it is refilled. A successful response with no switches
                // therefore makes every lookup fall back to its default, while a failed result
                // keeps the previous values.
                switches.clear()
                // A SUCCESS result is expected to carry a non-null map, because the !! operator
                // throws otherwise.
                if (moduleSwitches!!.isNotEmpty()) {
                    for ((_, value) in moduleSwitches) {
                        if (value.isNotEmpty()) {
                            for (moduleSwitchBean in value) {
                                // Only a status of exactly "open" stores true, and any other
                                // status stores false.
                                switches[moduleSwitchBean.moduleKey] = "open" == moduleSwitchBean.moduleStatus
                            }
                        }
                    }
                }
            }
            // This runs after both success and failure, so the listener cannot tell from this call
            // alone whether the cache changed.
            this.listener.onFinished()
        }
    }

    /**
     * Parses the versioned query's response the same way as NewSwitchCallback, so both query paths
     * fill the same cache.
     */
    private class VersionedSwitchCallback(val listener: SwitchListener) : SwitchProxy.NewQueryModuleSwitchListener {
        override fun callBack(result: SwitchProxy.QuerySwitchResult?, moduleSwitches: MutableMap<String, MutableList<ModuleSwitchBean>>?, resultDesc: String?) {
            if (SwitchProxy.QuerySwitchResult.SUCCESS == result) {
                switches.clear()
                if (moduleSwitches!!.isNotEmpty()) {
                    for ((_, value) in moduleSwitches) {
                        if (value.isNotEmpty()) {
                            for (moduleSwitchBean in value) {
                                switches[moduleSwitchBean.moduleKey] = "open" == moduleSwitchBean.moduleStatus
                            }
                        }
                    }
                }
            }
            this.listener.onFinished()
        }
    }
}
