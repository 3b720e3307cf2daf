/*
 * Fetches remote tracking configuration and applies it to shared tracker state. getConfig posts
 * the app id, an RSA-encrypted signature, the terminal type, the app version and the device id to
 * TrackConfig.urlConfig. Its callback first syncs server time from the "serverTime" response
 * header, then parses the body and writes isOpen, clientIp and maxCount into TrackConfig and
 * Tracker.baseData(). The header step and the body step sit in separate try blocks, so a bad
 * header does not stop the body from being applied.
 */
package com.mivaro.mobile.epa.device.presenter

import android.text.TextUtils
import com.mivaro.mobile.epa.device.IBasePresenter
import com.mivaro.mobile.epa.device.Tracker
import com.mivaro.mobile.epa.device.common.TrackConfig
import com.mivaro.mobile.epa.device.util.DeviceUtil
import com.mivaro.mobile.epa.device.util.HttpUtil
import com.mivaro.mobile.epa.device.util.JsonUtils
import com.mivaro.mobile.epa.device.util.RSAUtil
import com.mivaro.mobile.epa.report.util.SNLog
import org.json.JSONObject

class ConfigPresenter : IBasePresenter {

    interface OnConfigResponse {
        fun onConfigResponse(isSuccess: Boolean)
    }

    fun getConfig(appKey: String, onConfigResponse: OnConfigResponse) {
        val params = HashMap<String, String>().apply {
            put("appId", appKey)
            // The signature encrypts the appKey already stored in Tracker.baseData(), so base data
            // must be initialised before this call.
            put("sign", RSAUtil.encryptByPublicKey(Tracker.baseData().appKey))
            put("terminalType", "EPP_ANDROID")
            put("eppVersion", DeviceUtil.getAppVersionName(Tracker.inst().context))
            put("deviceId", DeviceUtil.getDeviceId(Tracker.inst().context))
        }

        HttpUtil.post(TrackConfig.urlConfig,
            params,
            null,
            object : HttpUtil.OnResponse {
                override fun onResponse(headerFields: Map<String, List<String>>?, response: String?) {
                    SNLog.i("ConfigPresenter", response)

                    try {
                        // Only the first header value is used. A non-numeric value throws in
                        // toLong() and is only logged, leaving the previous server time in place.
                        headerFields?.get("serverTime")?.let {
                            if (!it.isNullOrEmpty()) {
                                Tracker.baseData().serverTime = it[0]!!.toLong()
                                DeviceUtil.setServerTime(Tracker.baseData().serverTime)
                            }
                        }
                    } catch (e: Exception) {
                        SNLog.e("ConfigPresenter", e.toString())
                    }

                    try {
                        // When the body is null or empty, neither the success nor the failure
                        // callback runs.
                        if (!TextUtils.isEmpty(response)) {
                            val json = JSONObject(response)

                            // Only responseCode "0000" counts as success. If responseData is
                            // missing, the result is still true, but TrackConfig.track, deviceIp
                            // and maxCount keep their earlier values.
                            if (TextUtils.equals("0000", JsonUtils.getString(json, "responseCode"))) {
                                val data = JsonUtils.getObject(json, "responseData")

                                data?.let {
                                    TrackConfig.track = JsonUtils.getBoolean(it, "isOpen")
                                    Tracker.baseData().deviceIp = JsonUtils.getString(it, "clientIp")
                                    Tracker.baseData().maxCount = JsonUtils.getInt(it, "maxCount")
                                }

                                onConfigResponse.onConfigResponse(true)
                            } else {
                                onConfigResponse.onConfigResponse(false)
                            }
                        }
                    } catch (e: Exception) {
                        // Malformed JSON, or an exception thrown by a setter, reports failure. A
                        // throw from inside the success callback would also land here and trigger
                        // a second, false callback.
                        SNLog.e("ConfigPresenter", e.toString())
                        onConfigResponse.onConfigResponse(false)
                    }

                }
            }
        )
    }


    override fun stop() {

    }
}
