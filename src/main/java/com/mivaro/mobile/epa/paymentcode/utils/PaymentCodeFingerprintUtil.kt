/*
 * Asks the server whether fingerprint payment is switched on and passes the parsed answer to a
 * caller's listener. queryFingerprintPayStatus stores the listener, rebuilds the parameters from
 * device and fingerprint SDK data, posts them as a data field holding JSON, and sends the response
 * to onResponse. On response code 0000, onResponse fills one shared result object, copies its two
 * switch fields into the public status properties and calls the stored listener. Any other code is
 * only logged, and the listener is not called. The listener, parameters and result live in this
 * singleton, so a query started before an earlier one returns replaces the listener that the
 * earlier response will call.
 */
package com.mivaro.mobile.epa.paymentcode.utils

import com.android.volley.Request
import com.android.volley.Response
import com.mivaro.mobile.epa.NetworkKits.net.VolleyRequestController
import com.mivaro.mobile.epa.NetworkKits.net.basic.NetworkBean
import com.mivaro.mobile.epa.fingerprintsdk.util.FpProxyUtils
import com.mivaro.mobile.epa.kits.EpaKitsApplication
import com.mivaro.mobile.epa.NetworkKits.net.other.DeviceInfoUtil
import com.mivaro.mobile.epa.kits.utils.GetJsonAttributeUtil
import com.mivaro.mobile.epa.kits.utils.LogUtils
import com.mivaro.mobile.epa.paymentcode.PaymentCodeGlobalInfo
import com.mivaro.mobile.epa.paymentcode.network.PaymentNetworkConfig
import com.mivaro.mobile.epa.paymentcode.network.PaymentNetworkRequest
import org.json.JSONObject

/**
 * 指纹工具类
 */
object PaymentCodeFingerprintUtil {

    /**
     * Holds the server switch value from the latest successful query and stays null until one
     * arrives.
     */
    var mServerSwitchStatus: String? = null
    var mUserSwitchStatus: String? = null
    private var queryListener: QueryListener? = null
    private var paramMap: HashMap<String, String>? = null

    /**
     * The same instance is reused by every response, so a kept reference sees its fields
     * overwritten by later queries.
     */
    private val statusResult = QuerySatusResult()


    /**
     * 查询指纹信息状态
     */
    fun queryFingerprintPayStatus(callback: QueryListener) {
        this.queryListener = callback
        initHashMap()
        var requestString = ""
        // If building the JSON throws, the body stays empty and the request is still sent.
        try {
            val jsonObject = JSONObject(paramMap)
            requestString = "data=" + jsonObject.toString()
        } catch (e: Exception) {
            LogUtils.logException(e)
        }
        val url = PaymentNetworkConfig.instance.ftisUrl +
                "paytype/paytypeHandler.do?service=queryFingerprintPayStatus"

        // 网络返回交由 onResponse 处理
        val request = PaymentNetworkRequest(Request.Method.POST, url, requestString,
                Response.Listener<NetworkBean> { response -> onResponse(response) }, null)
        val header = HashMap<String, String>()
        header["fpTerminalType"] = PaymentCodeGlobalInfo.source.result
        header["fpEppVersion"] = PaymentCodeGlobalInfo.version
        header["appId"] = EpaKitsApplication.getInstance().packageName
        request.setHeaders(header)
        VolleyRequestController.getInstance().addToRequestQueue(request)
    }

    /**
     * Builds a new map on each call, so the values reflect device and SDK state at query time.
     */
    fun initHashMap() {
        paramMap = HashMap()
        paramMap?.put("authType", FpProxyUtils.getInstance().fpAuthType.toString())
        val mDeviceId = DeviceInfoUtil.getDeviceId(EpaKitsApplication.getInstance())
        paramMap?.put("deviceId", mDeviceId)
        paramMap?.put("ifaaDeviceId", FpProxyUtils.getInstance().ifaaDeviceId)
        paramMap?.put("ifaaVersion", FpProxyUtils.getInstance().ifaaVersion)

    }

    fun onResponse(response: NetworkBean) {
        // Only the exact code 0000 is treated as success.
        if ("0000" == response.responseCode) {
            val result = response.result
            statusResult.ftrSwitchStatus = GetJsonAttributeUtil.getString(result, "ftrSwitchStatus")
            statusResult.isOpen = GetJsonAttributeUtil.getString(result, "isOpen")
            statusResult.token = GetJsonAttributeUtil.getString(result, "token")
            mServerSwitchStatus = statusResult.ftrSwitchStatus
            mUserSwitchStatus = statusResult.isOpen
            LogUtils.d("PaymentCodeFingerprintUtil", "queryFingerprintPayStatus mServerSwitchStatus: "
                    + mServerSwitchStatus + ", mUserSwitchStatus: " + mUserSwitchStatus)

            queryListener?.callBackSuccess(statusResult)

        } else {
            LogUtils.d("PaymentCodeFingerprintUtil", "queryFingerprintPayStatus failed "
                    + response.responseCode + ": " + response.responseMsg)
        }
    }


    class QuerySatusResult {

        var ftrSwitchStatus: String? = null
        var token: String? = null
        var isOpen: String? = null

    }

    interface QueryListener {
        fun callBackSuccess(result: QuerySatusResult)
    }

}
