/*
 * Helpers behind JavaScript bridge calls: starting fingerprint verification, answering an
 * API-availability query with a javascript: URL, and building Bundles for recharge and SDK payment
 * flows. callBioAuthenticateInit either replies at once with a status "1" JSON or passes the
 * verification to FpProxyUtils. Its outcome then reaches the same callback through
 * BioAuthResultCallback, so both paths answer with the same keys.
 */
package com.mivaro.epa_plugin.webview.utils

import android.app.Activity
import android.os.Bundle
import android.text.TextUtils
import com.mivaro.epa_plugin.webview.EfwInfo
import com.mivaro.epa_plugin.webview.common.parseJsEnum
import com.mivaro.mobile.epa.fingerprintsdk.util.FpProxyUtils
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

object EfwJsUtils {

    /**
     * 指纹验证初始化，返回接口参数
     */
    fun callBioAuthenticateInit(token: String, activity: Activity, callBack: (resultJsonStr: String) -> Unit) {

        // Verification starts only when the token's user status is FP_REGISTERED and getImei
        // returns a non-empty value; otherwise the callback gets status "1" with empty code and
        // message.
        val canVerityFp = FpProxyUtils.getInstance().checkUserStatus(token) == FpProxyUtils.UserStatus.FP_REGISTERED
        val mobilePhoneNo = DeviceUtils.getImei(activity)
        if (TextUtils.isEmpty(mobilePhoneNo) || !canVerityFp) {
            val map = hashMapOf<String, String>().apply {
                put("status", "1")
                put("errorCode", "")
                put("message", "")
                put("ifaaVersion", FpProxyUtils.getInstance().getIfaaVersion())
            }

            callBack(JSONObject(map as Map<*, *>).toString())
            return
        }

        FpProxyUtils.getInstance().veriyFpPay(FpProxyUtils.SourceType.SN_ANDROID,
            EfwInfo.version, activity, null, mobilePhoneNo,
            token, BioAuthResultCallback(callBack))
    }

    /**
     * 检测可用Api
     */
    @Throws(JSONException::class)
    fun checkJsApi(cbFunc: String?, param: JSONObject?): String {
        var javaScriptStr: String = ""
        val jsApis: JSONArray? = param?.optJSONArray("jsApiList")
        // Returns an empty string unless cbFunc is non-empty, matches CALLBACK_NAME and jsApiList
        // has at least one entry.
        if (!TextUtils.isEmpty(cbFunc) && isCallbackName(cbFunc!!) && (jsApis != null && jsApis.length() > 0)) {

            val checkResultMap = HashMap<String,Boolean>()
            // Each name maps to whether parseJsEnum recognises it; iteration order does not matter
            // because results land in a map, and duplicate names collapse to one key.
            for (i in jsApis.length() - 1 downTo 0) {
                val jsApiName = jsApis.getString(i)

                checkResultMap.put(jsApiName, parseJsEnum(jsApiName) != null)
            }
            val checkResult = JSONObject(checkResultMap as Map<*, *>)

            val resultMap = hashMapOf<String,Any>().apply {
                put("checkResult", checkResult)
                put("errMsg", "")

            }
            // Example: cbFunc "app.cb" with jsApiList ["x"] unknown to parseJsEnum gives
            // javascript:app.cb("{\"checkResult\":{\"x\":false},\"errMsg\":\"\"}"), where quote
            // makes the JSON one string literal.
            javaScriptStr = "javascript:" + cbFunc + "(" + JSONObject.quote(JSONObject(resultMap as Map<*, *>).toString()) + ")"
        }
        return javaScriptStr
    }

    /**
     * Accepts dotted identifiers such as "a.b_c$1"; names with parentheses, spaces or quotes fail,
     * so only a bare name is spliced into the URL.
     */
    private val CALLBACK_NAME = Regex("^[A-Za-z_$][\\w$]*(\\.[A-Za-z_$][\\w$]*)*$")

    private fun isCallbackName(name: String): Boolean = CALLBACK_NAME.matches(name)

   fun getRechargeBundle(rechargeAmount: String?): Bundle {
        val bundle = Bundle()
        var orderInfo = ""

       // rechargeAmount is appended as given; a null amount becomes the text "null".
       orderInfo = "orderName=充值订单" +
               "&" + "rechargeAmount" + "=" + rechargeAmount

        bundle.putString("orderInfo", orderInfo)
        return bundle
    }


   @Throws(JSONException::class)
   fun getSdkBundle(param: JSONObject?): Bundle {

        var isOrderInfo = false
        val bundle = Bundle()
        if (param == null) {
            return bundle
        }
        // orderInfo takes precedence over authInfo; authInfo is stored under the orderInfo key,
        // and only in that case is AccountType left out.
        if (param.has("orderInfo")) {
            bundle.putString("orderInfo", param.getString("orderInfo"))
        } else if (param.has("authInfo")) {
            isOrderInfo = true
            bundle.putString("orderInfo", param.getString("authInfo"))
        }

        if (!isOrderInfo) {
            bundle.putString("AccountType", "易付宝钱包")
        }

        if (param.has("appId")) {
            bundle.putString("appId", param.getString("appId"))
        }

       // The input key busiessType is read and stored under businessType.
       if (param.has("busiessType")) {
           bundle.putString("businessType", param.getString("busiessType"))
       }

        return bundle
    }

}
