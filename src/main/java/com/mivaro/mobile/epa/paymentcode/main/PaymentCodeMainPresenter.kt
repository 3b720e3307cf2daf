/*
 * These top-level functions each build one request to the payment-code backend, put it on the
 * shared Volley queue, and report the outcome through a Kotlin lambda. Most of them put their
 * parameters in a JSONObject, encrypt its string with EpaEncrypt.pbeLocalEncrypt, URL-encode that
 * as UTF-8 and append it as the data query parameter. A few send plain URL-encoded JSON or no
 * parameters at all. Base URLs come from PaymentNetworkConfig.instance or Environment_Config, and
 * every request after the first one also gets paymentCodeUom attached. Most handlers read
 * NetworkBean.result only after responseCode equals "0000". The shared state touched here is
 * PaymentCodeCachData.paymentMethodModel and the clock kept by PaymentCodeTimeSyncUtils.
 */
package com.mivaro.mobile.epa.paymentcode.main

import android.util.Log

import com.android.volley.Request
import com.android.volley.Response
import com.android.volley.VolleyError
import com.mivaro.mobile.epa.NetworkKits.net.VolleyErrorHelper
import com.mivaro.mobile.epa.NetworkKits.net.VolleyRequestController
import com.mivaro.mobile.epa.NetworkKits.net.basic.EpaEncrypt
import com.mivaro.mobile.epa.NetworkKits.net.basic.NetworkBean
import com.mivaro.mobile.epa.NetworkKits.net.basic.UomBean
import com.mivaro.mobile.epa.exchangerandomnum.ExchangeRmdNumUtil
import com.mivaro.mobile.epa.kits.EpaKitsApplication
import com.mivaro.mobile.epa.kits.common.Environment_Config
import com.mivaro.mobile.epa.NetworkKits.net.other.DeviceInfoUtil
import com.mivaro.mobile.epa.kits.utils.LogUtils
import com.mivaro.mobile.epa.kits.utils.RiskTokenUtil
import com.mivaro.mobile.epa.paymentcode.PaymentCodeGlobalInfo
import com.mivaro.mobile.epa.paymentcode.collectmoney.tool.MSPUtil
import com.mivaro.mobile.epa.paymentcode.network.PaymentCodeCachData
import com.mivaro.mobile.epa.paymentcode.network.PaymentNetworkConfig
import com.mivaro.mobile.epa.paymentcode.network.PaymentNetworkRequest
import com.mivaro.mobile.epa.paymentcode.notice.PaymentNoticeBean
import com.mivaro.mobile.epa.paymentcode.utils.PaymentCodeCommonUtil
import com.mivaro.mobile.epa.paymentcode.utils.PaymentCodeTimeSyncUtils
import com.mivaro.mobile.epa.riskinfomodule.RiskInfoProxy

import java.io.UnsupportedEncodingException
import java.net.URLEncoder

import org.apache.http.message.BasicNameValuePair
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

/**
 * A single UomBean instance that is assigned as uomObject to each request below except the one in
 * sendQueryOrderToPay, so all of them carry the same object.
 */
val paymentCodeUom: UomBean = UomBean("fkm", "QyZr", "PaymentCodeMainActivity")

@Throws(UnsupportedEncodingException::class, JSONException::class)
fun sendQueryOrderToPay(callBack: (response: PaymentOrderToPayModel) -> Unit) {
    val jsonParams = JSONObject()
    jsonParams.put("accountNo", ExchangeRmdNumUtil.getUser().accountNo)
    jsonParams.put("equipmentNo", DeviceInfoUtil.getPhoneIMEI(EpaKitsApplication.getInstance()))
    jsonParams.put("buildVersion", "2")
    jsonParams.put("bundleID", EpaKitsApplication.getInstance().packageName)
    jsonParams.put("phoneSystem", "ANDROID")
    jsonParams.put("channel", PaymentCodeGlobalInfo.channel)
    jsonParams.put("terminalNo", DeviceInfoUtil.getDeviceId(EpaKitsApplication.getInstance()))
    // URL-encoding keeps reserved characters in the encrypted string from breaking the query
    // string. The same step recurs in every encrypted request below.
    val urlPath: String = (PaymentNetworkConfig.instance.ftis2TradeUrl + "payQrcode/queryNoPayOrder.do?service=queryNoPayOrder&data="
            + URLEncoder.encode(EpaEncrypt.pbeLocalEncrypt(jsonParams.toString()), "UTF-8"))
    PaymentNetworkRequest(urlPath, Response.Listener { bean: NetworkBean ->
        if ("0000" == bean.responseCode) {
            callBack(PaymentOrderToPayModel(bean.result))
        }
    }, null).run {
        // Inside run, this is the new request, so it is queued as soon as it is built. Each
        // function in this file passes the same tag string.
        VolleyRequestController.getInstance().addToRequestQueueWithoutCache(this, "PaymentCodeMainPresenter")
    }
}

/**
 * The only parameter sent is merchantOrderId. The callback always fires exactly once: (true,
 * result JSON text) for "0000", (false, responseMsg) for any other code, and (false, the
 * VolleyErrorHelper message) on a network error.
 */
fun sendQueryPaySuccessSetting(orderId: String, callBack: (state: Boolean, message: String) -> Unit) {
    val urlPath = (PaymentNetworkConfig.instance.ftisUrl + "paySuccess/queryPaySuccess.do?service=queryPaySuccess&data="
            + URLEncoder.encode(EpaEncrypt.pbeLocalEncrypt(JSONObject().apply { put("merchantOrderId", orderId) }.toString()), "UTF-8"))
    PaymentNetworkRequest(urlPath, Response.Listener { bean: NetworkBean ->
        if ("0000" == bean.responseCode) {
            callBack(true, bean.result.toString())
        } else {
            callBack(false, bean.responseMsg)
        }
    }, Response.ErrorListener { volleyError: VolleyError ->
        callBack(false, VolleyErrorHelper.getMessage(volleyError))
    }).run {
        uomObject = paymentCodeUom
        VolleyRequestController.getInstance().addToRequestQueueWithoutCache(this, "PaymentCodeMainPresenter")
    }
}

/**
 * No parameters are added to the URL here. The callback gets false for any code other than "0000"
 * and for network errors.
 */
fun sendGetVerification(callBack: (response: Boolean) -> Unit) {
    val tempUrl = PaymentNetworkConfig.instance.ftisBasicUrl + "advancedRealAuth/queryIdentityVerifyStatus"
    Log.d("isSuccessmsg", "url==>" + tempUrl)
    PaymentNetworkRequest(tempUrl, Response.Listener { bean: NetworkBean ->
        if ("0000" == bean.responseCode) {
            // optString returns an empty string for a missing key, so an absent field never counts
            // as "1". For example, ocrStatus "0" with realityStatus "1" yields true, and both
            // fields absent yields false.
            val ocrStatus = bean.result.optString("ocrStatus")
            val realityStatus = bean.result.optString("realityStatus")
            //任一状态为1即视为已认证
            callBack(ocrStatus == "1" || realityStatus == "1")
        } else {
            callBack(false)
        }
    }, Response.ErrorListener { volleyError: VolleyError ->
        callBack(false)
    }).run {
        this.setUomObject(paymentCodeUom)
        VolleyRequestController.getInstance().addToRequestQueueWithoutCache(this, "PaymentCodeMainPresenter")
    }
}

/**
 * On "0000" the callback gets (true, state == "1", csiCode). For example, state "1" reports the
 * switch as open, and any other value, including a missing one, reports it as closed.
 */
@Throws(UnsupportedEncodingException::class, JSONException::class)
fun sendQueryPaymentSwitch(imei: String, callBack: (status: Boolean, isOpen: Boolean, csiCode: String) -> Unit) {
    // When isBlank reports the argument blank, the IMEI read from the device is sent instead, so
    // callers may pass an empty string.
    val deviceId = if (PaymentCodeCommonUtil.isBlank(imei)) DeviceInfoUtil.getPhoneIMEI(EpaKitsApplication.getInstance()) else imei
    val jsonParams = JSONObject()
    jsonParams.put("deviceId", deviceId)
    jsonParams.put("needCsiCode", "1")
    val tempUrl = (PaymentNetworkConfig.instance.ftis2TradeUrl + "payQrcode/queryPaymentSetting.do?service=userSettingPayment&data="
            + URLEncoder.encode(EpaEncrypt.pbeLocalEncrypt(jsonParams.toString()), "UTF-8"))
    PaymentNetworkRequest(tempUrl, Response.Listener { bean: NetworkBean ->
        if ("0000" == bean.responseCode) {
            var state = bean.result.optString("state")
            var csiCode = bean.result.optString("csiCode")
            if (csiCode == "") csiCode = ""
            callBack(true, state == "1", csiCode)
        } else {
            callBack(false, false, "csiCode")
        }
        // This runs after the callback on both the success and failure branches, so the callback
        // still sees the clock from before the sync. A network error skips both the callback's
        // server data and the sync.
        val syncTime = bean.result?.optString("nowTime")
        PaymentCodeTimeSyncUtils.setTimeFromResponse(syncTime)
    }, Response.ErrorListener { volleyError: VolleyError ->
        callBack(false, false, "csiCode")
    }).run {
        uomObject = paymentCodeUom
        VolleyRequestController.getInstance().addToRequestQueueWithoutCache(this, "PaymentCodeMainPresenter")
    }

}

/**
 * Sends faceToFacePay "10" and reports true only for "0000". Any other code and any network error
 * report false.
 */
fun sendSetSmsStatus(callBack: (response: Boolean) -> Unit) {
    val jsonParams = JSONObject()
    jsonParams.put("faceToFacePay", "10")

    // This URL is built from Environment_Config rather than PaymentNetworkConfig, and its JSON is
    // URL-encoded without pbeLocalEncrypt.
    val url: String = (Environment_Config.getInstance().getFTIS2Url(true,
            Environment_Config.FTIS2ServerName.trade)
            + "paytype/setFacePayStatus.do"
            + "?service=queryFacePayStatus" + "&data=" + URLEncoder.encode(jsonParams.toString(), "UTF-8"))

    Log.d("isSuccessmsg", "url==>" + url)

    PaymentNetworkRequest(url, Response.Listener { bean: NetworkBean ->
        if ("0000" == bean.responseCode) {
            callBack(true)
        } else {
            callBack(false)
        }
    }, Response.ErrorListener { volleyError: VolleyError ->
        callBack(false)
    }).run {
        this.setUomObject(paymentCodeUom)
        VolleyRequestController.getInstance().addToRequestQueueWithoutCache(this, "PaymentCodeMainPresenter")
    }
}

/**
 * Sends the time stored for the current account as nowTime. Unlike the other queries, the success
 * branch is keyed to responseCode "8523" rather than "0000". Any other code or a network error
 * reports false.
 */
fun sendQuerySmsStatus(callBack: (response: Boolean) -> Unit) {

    val jsonParams = JSONObject()
    // The stored value is read per accountNo, so each account on the device keeps its own time.
    val value: String = MSPUtil.QuerySmsTime.Inst().getQuerySmsTime(ExchangeRmdNumUtil.getUser().accountNo)

    if (value == "") {
        jsonParams.put("nowTime", "")
    } else {
        jsonParams.put("nowTime", value)
    }

    val url: String = (Environment_Config.getInstance().getFTIS2Url(true,
            Environment_Config.FTIS2ServerName.trade)
            + "paytype/queryFacePayStatus.do"
            + "?service=queryFacePayStatus" + "&data=" + URLEncoder.encode(jsonParams.toString(), "UTF-8"))

    Log.d("isSuccessmsg", "url==>" + url)

    PaymentNetworkRequest(url, Response.Listener { bean: NetworkBean ->
        if ("8523" == bean.responseCode) {

            val firstTime = bean.result.optString("firstTime")

            // Only a non-empty firstTime overwrites the stored value. That value is then sent as
            // nowTime on the next call, and a response without firstTime leaves the previous value
            // in place.
            if (firstTime != "") {
                MSPUtil.QuerySmsTime.Inst().setQuerySmsTime(ExchangeRmdNumUtil.getUser().accountNo, firstTime)
            }

            callBack(true)
        } else {
            callBack(false)
        }
    }, Response.ErrorListener { volleyError: VolleyError ->
        callBack(false)
    }).run {
        this.setUomObject(paymentCodeUom)
        VolleyRequestController.getInstance().addToRequestQueueWithoutCache(this, "PaymentCodeMainPresenter")
    }
}

/**
 * @param callBack 返回获取到的授权码数据
 */
fun sendQueryPaymentCode(imei: String, callBack: (status: Boolean, response: PaymentCodeModel?) -> Unit) {
    // Uses the same blank-imei fallback as sendQueryPaymentSwitch, plus the account, the channel
    // and a fixed version string. Any code other than "0000", and any network error, yields
    // (false, null), so callers must handle a null model whenever status is false.
    val deviceId = if (PaymentCodeCommonUtil.isBlank(imei)) DeviceInfoUtil.getPhoneIMEI(EpaKitsApplication.getInstance()) else imei
    val jsonParams = JSONObject()
    jsonParams.put("userNo", ExchangeRmdNumUtil.getUser().accountNo)
    jsonParams.put("equipmentNo", deviceId)
    jsonParams.put("channel", PaymentCodeGlobalInfo.channel)
    jsonParams.put("version", "3.0.0")
    val tempUrl: String = (PaymentNetworkConfig.instance.ftis2TradeUrl + "PaymentCode/authorizationCodeAging.do?service=create_online_payqrcode&data="
            + URLEncoder.encode(EpaEncrypt.pbeLocalEncrypt(jsonParams.toString()), "UTF-8"))
    PaymentNetworkRequest(tempUrl, Response.Listener { bean: NetworkBean ->
        if ("0000" == bean.responseCode) {
            callBack(true, PaymentCodeModel(bean.result))
        } else {
            callBack(false, null)
        }
    }, Response.ErrorListener {
        callBack(false, null)
    }).run {
        uomObject = paymentCodeUom
        VolleyRequestController.getInstance().addToRequestQueueWithoutCache(this, "PaymentCodeMainPresenter")
    }
}

/**
 * 查询公告信息
 */
fun sendQueryNotice(type: String, callBack: (data: PaymentNoticeBean) -> Unit) {
    // The base path ends with "?", so the data appended below becomes the first query parameter.
    // The parameters are URL-encoded but not encrypted.
    var mUrl = PaymentNetworkConfig.instance.ftisBasicUrl + "advert/getAdvertNew.do?"
    val mParams: JSONObject = JSONObject()
    // If put throws, the exception is caught and the request still goes out with whatever fields
    // were already added.
    try {
        mParams.put("channelName", PaymentCodeGlobalInfo.channel)
        mParams.put("types", type)
    } catch (e: JSONException) {
        e.printStackTrace()
        LogUtils.d(Unit.toString())
    }
    mUrl += ("data=" + URLEncoder.encode(mParams.toString(), "UTF-8"))
    // The response code is not checked, so every response, even a failed one, is turned into a
    // PaymentNoticeBean and passed on. The error listener is null, so a network failure produces
    // no callback.
    PaymentNetworkRequest(mUrl,
            com.android.volley.Response.Listener { bean: NetworkBean ->
                callBack(PaymentNoticeBean(bean.result))
            },
            null).run {
        uomObject = paymentCodeUom
        VolleyRequestController.getInstance().addToRequestQueueWithoutCache(this, "PaymentCodeMainPresenter")
    }
}

/**
 * 查询用户支付方式
 */
fun sendQueryPaymentMethod(source: String, isNeedCache: Boolean, callBack: (data: PaymentMethodModel, isCache: Boolean) -> Unit) {
    // This function can call back twice. The also block runs before run queues the request, so
    // when isNeedCache is true and a model is cached, the cached model is delivered synchronously
    // with isCache true. A fresh model then follows with isCache false once "0000" arrives. For
    // example, the first call with an empty cache gives one callback after the response, and a
    // later call with caching gives an immediate callback and then a second one.
    val param = mutableListOf<BasicNameValuePair>().apply {
        add(BasicNameValuePair("service", "queryUserPayTypes"))
        add(BasicNameValuePair("sourceSign", source))
    }
    // The URL is assembled from a string, and source is concatenated into it as it is.
    val tempUrl: String = (PaymentNetworkConfig.instance.ftis2TradeUrl + "paytype/queryUserPayTypes.do" + "?service=queryUserPayTypes&sourceSign=" + source)
    PaymentNetworkRequest(tempUrl, Response.Listener { bean: NetworkBean ->
        if ("0000" == bean.responseCode) {
            val model = PaymentMethodModel(bean.result)
            callBack(model, false)
            // The callback runs before the cache is replaced, so code inside it still reads the
            // previous cached model.
            PaymentCodeCachData.paymentMethodModel = model
            LogUtils.d("queryUserPayTypes success")
        } else {
            LogUtils.d("queryUserPayTypes failed")
        }
    }, QueryUserPayTypesErrorListener.instance).also {
        // 有缓存时先回调缓存的数据
        if (isNeedCache && PaymentCodeCachData.paymentMethodModel != null) {
            // The flag is set on the shared cached instance itself, so it stays true on that
            // object for later readers.
            PaymentCodeCachData.paymentMethodModel!!.isCacheData = true
            callBack(PaymentCodeCachData.paymentMethodModel!!, true)
        }
    }.run {
        uomObject = paymentCodeUom
        VolleyRequestController.getInstance().addToRequestQueueWithoutCache(this, "PaymentCodeMainPresenter")
    }
}

/**
 * 设置用户支付方式
 */
fun sendSetPaymentMethod(bean: PaymentMethodModel.PaymentMethodBean, callBack: (state: Boolean, message: String) -> Unit) {

    // The chosen method's jsonObject is sent as the single element of payTypeInfo, together with
    // fixed flag strings and an empty password. The callback always fires: (true, "") for "0000",
    // (false, responseMsg) for other codes, and (false, the Volley message) on a network error.
    val json = JSONObject()
    json.put("isAvailable", "00")
    json.put("isSimplepwd", "00")
    json.put("password", "")
    json.put("sourceSign", "1")
    val array = JSONArray()
    array.put(bean.jsonObject)
    json.put("payTypeInfo", array)
    val tempUrl = (PaymentNetworkConfig.instance.ftis2TradeUrl + "paytype/defineUserPayTypes.do?service=defineUserPayTypes&data="
            + URLEncoder.encode(EpaEncrypt.pbeLocalEncrypt(json.toString()), "UTF-8"))
    // The listener's parameter, also named bean, shadows the function parameter. Inside the
    // lambda, bean is therefore the NetworkBean and not the PaymentMethodModel.PaymentMethodBean.
    PaymentNetworkRequest(Request.Method.POST, tempUrl, null, Response.Listener { bean: NetworkBean ->
        if ("0000" == bean.responseCode) {
            callBack(true, "")
        } else {
            callBack(false, bean.responseMsg)
        }
    }, Response.ErrorListener { volleyError: VolleyError ->
        callBack(false, VolleyErrorHelper.getMessage(volleyError))
    }).run {
        this.setUomObject(paymentCodeUom)
        VolleyRequestController.getInstance().addToRequestQueueWithoutCache(this, "PaymentCodeMainPresenter")
    }
}

/**
 * The coordinates become strings through templates, so 120.5 is sent as "120.5". The callback
 * gives true only for "0000" and false on a network error. Any other code produces no callback.
 */
fun sendLocationInfo(lng: Double, lat: Double, province: String, city: String, callBack: (state: Boolean) -> Unit) {
    val jsonParams = JSONObject()
    jsonParams.put("lng", "$lng")
    jsonParams.put("lat", "$lat")
    jsonParams.put("province", province)
    jsonParams.put("city", city)
    jsonParams.put("deviceId", DeviceInfoUtil.getDeviceId(EpaKitsApplication.getInstance()))
    jsonParams.put("yigouAppToken", RiskInfoProxy.getDfpToken())
    jsonParams.put("accountNo", ExchangeRmdNumUtil.getUser().accountNo)
    jsonParams.put("appToken", RiskTokenUtil.getInstance().token)

    val tempUrl = PaymentNetworkConfig.instance.ftis2TradeUrl + "payCodeGateway/receiveData.do?data=" + URLEncoder.encode(EpaEncrypt.pbeLocalEncrypt(jsonParams.toString()), "UTF-8")
    // The payload travels in the URL's data parameter, while the third constructor argument is
    // null. The same pattern is used in every POST in this file.
    PaymentNetworkRequest(Request.Method.POST, tempUrl, null, Response.Listener { bean: NetworkBean ->
        if ("0000" == bean.responseCode) {
            callBack(true)
        }
    }, Response.ErrorListener {
        callBack(false)
    }).run {
        uomObject = paymentCodeUom
        VolleyRequestController.getInstance().addToRequestQueueWithoutCache(this, "PaymentCodeMainPresenter")
    }

}

/**
 * Success here is judged by result.errorCode, not responseCode. A non-"0000" errorCode produces no
 * callback, and neither does a network failure, because the error listener is null.
 */
fun sendQueryFacePayStatus(callBack: (status: Boolean) -> Unit) {
    var tempUrl = PaymentNetworkConfig.instance.ftis2TradeUrl + "payment/faceAccountQuery"
    PaymentNetworkRequest(tempUrl, Response.Listener { bean: NetworkBean ->
        if ("0000" == bean.result.optString("errorCode")) {
            val status = bean.result.optString("configureFileValue")
            // Any configureFileValue other than "10", including an empty one, reports false.
            callBack("10" == status)  //10为开启
        }
    }, null).run {
        uomObject = paymentCodeUom
        VolleyRequestController.getInstance().addToRequestQueueWithoutCache(this, "PaymentCodeMainPresenter")
    }
}

/**
 * 开通微额免密前校验金额
 */
fun microPayCsiCheck(totalAmount: String, callBack: (state: String, message: String) -> Unit) {
    // The server's responseCode and responseMsg go to the callback unfiltered. A network error
    // sends the literal pair ("error", "error"), so callers compare the state against real codes
    // to tell the cases apart.
    val jsonParams = JSONObject()
    jsonParams.put("terminal", "13")
    jsonParams.put("channelSource", PaymentCodeGlobalInfo.channel)
    jsonParams.put("totalAmount", totalAmount)
    jsonParams.put("openSource", "01")
    jsonParams.put("accountNo", ExchangeRmdNumUtil.getUser().accountNo)
    jsonParams.put("appToken", RiskTokenUtil.getInstance().token)
    val tempUrl = (PaymentNetworkConfig.instance.ftis2TradeUrl + "payCodeGateway/microPayCsiCheck.do?data="
            + URLEncoder.encode(EpaEncrypt.pbeLocalEncrypt(jsonParams.toString()), "UTF-8"))

    PaymentNetworkRequest(Request.Method.POST, tempUrl, null, Response.Listener { bean: NetworkBean ->
        callBack(bean.responseCode, bean.responseMsg)
    }, Response.ErrorListener {
        callBack("error", "error")
    }).run {
        uomObject = paymentCodeUom
        VolleyRequestController.getInstance().addToRequestQueueWithoutCache(this, "PaymentCodeMainPresenter")
    }
}

/**
 * Like microPayCsiCheck, this passes responseCode and responseMsg straight through, so the url
 * argument receives responseMsg. A network error yields ("", "").
 */
fun microPayServiceOpen(callBack: (state: String, url: String) -> Unit) {
    val jsonParams = JSONObject()
    jsonParams.put("terminal", "13")
    jsonParams.put("openSource", "01")
    jsonParams.put("accountNo", ExchangeRmdNumUtil.getUser().accountNo)
    jsonParams.put("appToken", RiskTokenUtil.getInstance().token)
    val tempUrl = (PaymentNetworkConfig.instance.ftis2TradeUrl + "payCodeGateway/microPayServiceOpen.do?data="
            + URLEncoder.encode(EpaEncrypt.pbeLocalEncrypt(jsonParams.toString()), "UTF-8"))

    PaymentNetworkRequest(Request.Method.POST, tempUrl, null, Response.Listener { bean: NetworkBean ->
        callBack(bean.responseCode, bean.responseMsg)
    }, Response.ErrorListener {
        callBack("", "")
    }).run {
        uomObject = paymentCodeUom
        VolleyRequestController.getInstance().addToRequestQueueWithoutCache(this, "PaymentCodeMainPresenter")
    }
}

/**
 * No parameters are sent. The callback gives true for "0000" and false on a network error. Any
 * other code produces no callback.
 */
fun openUserLevelByUserNo(callBack: (state: Boolean) -> Unit) {
    var tempUrl = (Environment_Config.getInstance().getFTIS2Url(true, Environment_Config.FTIS2ServerName.basic)
            + "userService/openUserLevelByUserNo.do"
            + "?service=openUserLevelByUserNo")
    Log.d("isSuccessmsg", "url==>" + tempUrl)

    PaymentNetworkRequest(tempUrl, Response.Listener { bean: NetworkBean ->
        if ("0000" == bean.responseCode) {
            callBack(true)
        }
    }, Response.ErrorListener {
        callBack(false)
    }).run {
        uomObject = paymentCodeUom
        VolleyRequestController.getInstance().addToRequestQueueWithoutCache(this, "PaymentCodeMainPresenter")
    }
}

/**
 * On "0000" the callback receives level and authFlag, each an empty string when absent. A network
 * error sends ("error", "error"), and any other code produces no callback.
 */
fun queryUserAuthAndLevelByUserNo(callBack: (level: String, authFlag: String) -> Unit) {
    var tempUrl = Environment_Config.getInstance().getFTIS2Url(true,
            Environment_Config.FTIS2ServerName.basic) + "queryAccountBasicInfo/queryUserAuthAndLevelByUserNo.do" + "?service=queryUserAuthAndLevelByUserNo"
    Log.d("isSuccessmsg", "url==>" + tempUrl)

    PaymentNetworkRequest(tempUrl, Response.Listener { bean: NetworkBean ->
        if ("0000" == bean.responseCode) {

            val level = bean.result.optString("level")
            val authFlag = bean.result.optString("authFlag")

            callBack(level, authFlag)
        }
    }, Response.ErrorListener {
        callBack("error", "error")
    }).run {
        uomObject = paymentCodeUom
        VolleyRequestController.getInstance().addToRequestQueueWithoutCache(this, "PaymentCodeMainPresenter")
    }
}

/**
 * On "0000" the callback receives status, which is an empty string when absent. A network error
 * sends "error", and any other code produces no callback.
 */
fun queryOcrIdCardStatusByUserNo(callBack: (status: String) -> Unit) {
    var tempUrl = Environment_Config.getInstance().getFTIS2Url(true,
            Environment_Config.FTIS2ServerName.basic) + "advancedRealAuth/queryOcrIdCardStatusByUserNo.do" + "?service=queryOcrIdCardStatusByUserNo"
    Log.d("isSuccessmsg", "url==>" + tempUrl)

    PaymentNetworkRequest(tempUrl, Response.Listener { bean: NetworkBean ->
        if ("0000" == bean.responseCode) {

            val status = bean.result.optString("status")

            callBack(status)
        }
    }, Response.ErrorListener {
        callBack("error")
    }).run {
        uomObject = paymentCodeUom
        VolleyRequestController.getInstance().addToRequestQueueWithoutCache(this, "PaymentCodeMainPresenter")
    }
}

/**
 * 付款码事中风控校验
 */
fun paymentThingsRisk(businessId: String, ifAuth: Boolean, callBack: (state: String, message: String) -> Unit) {
    // The callback receives the raw responseCode for every response, paired with result.businessId
    // or an empty string. The nowTime sync then follows. A network error sends ("VolleyError", "")
    // and skips the sync.
    val jsonParams = JSONObject()
    jsonParams.put("businessId", businessId)
    jsonParams.put("terminal", "13")
    jsonParams.put("goodsType", "CSIFKMDK")
    jsonParams.put("deviceId", DeviceInfoUtil.getDeviceId(EpaKitsApplication.getInstance()))
    // The mapping is inverted: ifAuth true sends "0" and false sends "1".
    if (ifAuth) {
        jsonParams.put("ifAuth", "0")
    } else {
        jsonParams.put("ifAuth", "1")
    }
    jsonParams.put("accountNo", ExchangeRmdNumUtil.getUser().accountNo)
    jsonParams.put("appToken", RiskTokenUtil.getInstance().token)
    val tempUrl: String = (PaymentNetworkConfig.instance.ftis2TradeUrl + "payCodeGateway/middleCheck.do?data="
            + URLEncoder.encode(EpaEncrypt.pbeLocalEncrypt(jsonParams.toString()), "UTF-8"))

    PaymentNetworkRequest(Request.Method.POST, tempUrl, null, Response.Listener { bean: NetworkBean ->
        callBack(bean.responseCode, bean.result.optString("businessId", ""))
        val syncTime = bean.result?.optString("nowTime")
        PaymentCodeTimeSyncUtils.setTimeFromResponse(syncTime) //设置时间
    }, Response.ErrorListener {
        callBack("VolleyError", "")
    }).run {
        uomObject = paymentCodeUom
        VolleyRequestController.getInstance().addToRequestQueueWithoutCache(this, "PaymentCodeMainPresenter")
    }
}

/**
 * 付款码事前风控校验
 */
fun paymentBeforehandRisk(callBack: (status: Boolean, mark: Boolean, businessId: String, authCode: String) -> Unit) {
    // The callback receives (true, false, ...) for "0000" and (true, true, ...) for "2006". Any
    // other code produces no callback. The result's status field is what goes to the authCode
    // argument.
    val jsonParams = JSONObject()
    jsonParams.put("terminal", "13")
    jsonParams.put("accountNo", ExchangeRmdNumUtil.getUser().accountNo)
    jsonParams.put("appToken", RiskTokenUtil.getInstance().token)
    val tempUrl = (PaymentNetworkConfig.instance.ftis2TradeUrl + "payCodeGateway/beforeCheck.do?data="
            + URLEncoder.encode(EpaEncrypt.pbeLocalEncrypt(jsonParams.toString()), "UTF-8"))
    PaymentNetworkRequest(Request.Method.POST, tempUrl, null, Response.Listener { bean: NetworkBean ->
        var bussinessId = bean.result.optString("businessId", "")
        var csiCode = bean.result.optString("status", "")
        var time = bean.result.optString("nowTime", "")
        if ("0000" == bean.responseCode) {//0000表示获取成功
            callBack(true, false, bussinessId, csiCode)
        } else if ("2006" == bean.responseCode) {
            callBack(true, true, bussinessId, csiCode)
        }
    }, Response.ErrorListener { volleyError: VolleyError ->
        callBack(false, false, VolleyErrorHelper.getMessage(volleyError), "")
    }).run {
        uomObject = paymentCodeUom
        VolleyRequestController.getInstance().addToRequestQueueWithoutCache(this, "PaymentCodeMainPresenter")
    }
}

/**
 * The callback always fires once. status is true only for "0000", and the server's code and
 * message are passed in both cases. A network error gives a null errorCode and the Volley message
 * as errorInfo.
 */
fun paymentAfterwardsRisk(businessId: String, isCheckResult: String, callBack: (status: Boolean, errorCode: String?, errorInfo: String?) -> Unit) {
    val jsonParams = JSONObject()
    jsonParams.put("deviceId", DeviceInfoUtil.getDeviceId(EpaKitsApplication.getInstance()))
    jsonParams.put("businessId", businessId)
    jsonParams.put("goodsType", "CSIFKMDK")
    jsonParams.put("isCheckResult", isCheckResult)
    jsonParams.put("terminal", "13")
    jsonParams.put("appToken", RiskTokenUtil.getInstance().token)
    jsonParams.put("accountNo", ExchangeRmdNumUtil.getUser().accountNo)
    val tempUrl = (PaymentNetworkConfig.instance.ftis2TradeUrl + "payCodeGateway/afterCheck.do?data="
            + URLEncoder.encode(EpaEncrypt.pbeLocalEncrypt(jsonParams.toString()), "UTF-8"))

    PaymentNetworkRequest(Request.Method.POST, tempUrl, null, Response.Listener { bean: NetworkBean ->
        if ("0000" == bean.responseCode) {
            callBack(true, bean.responseCode, bean.responseMsg)
        } else {
            callBack(false, bean.responseCode, bean.responseMsg)
        }
    }, Response.ErrorListener {
        callBack(false, null, VolleyErrorHelper.getMessage(it))
    }).run {
        uomObject = paymentCodeUom
        VolleyRequestController.getInstance().addToRequestQueueWithoutCache(this, "PaymentCodeMainPresenter")
    }
}

/**
 * Sends the account, the device id, the channel and both risk tokens. The callback always fires
 * once: true for "0000", and false for any other code or a network error.
 */
fun payCodeGateway(callBack: (status: Boolean) -> Unit) {
    val jsonParams = JSONObject()
    jsonParams.put("terminal", "13")//终端号
    jsonParams.put("accountNo", ExchangeRmdNumUtil.getUser().accountNo)
    jsonParams.put("deviceId", DeviceInfoUtil.getDeviceId(EpaKitsApplication.getInstance()))
    jsonParams.put("channelSource", PaymentCodeGlobalInfo.channel)//渠道号
    jsonParams.put("appToken", RiskTokenUtil.getInstance().token)//rt token获取:RiskTokenUtil.getInstance().getToken()
    jsonParams.put("yigouAppToken", RiskInfoProxy.getDfpToken())

    val tempUrl = PaymentNetworkConfig.instance.ftis2TradeUrl + "payCodeGateway/queryActivity.do?data=" + URLEncoder.encode(EpaEncrypt.pbeLocalEncrypt(jsonParams.toString()), "UTF-8")
    PaymentNetworkRequest(Request.Method.POST, tempUrl, null, Response.Listener { bean: NetworkBean ->
        if ("0000" == bean.responseCode) {
            callBack(true)
        } else {
            callBack(false)
        }
    }, Response.ErrorListener {
        callBack(false)
    }).run {
        uomObject = paymentCodeUom
        VolleyRequestController.getInstance().addToRequestQueueWithoutCache(this, "PaymentCodeMainPresenter")
    }
}

/**
 * The three fields are read before the code check but used only for "0000". A network error yields
 * (false, "", "", ""), and any other code produces no callback.
 */
fun queryMicroPayWhite(callBack: (state: Boolean, totalAmount: String, protocolTitle: String, protocolLink: String) -> Unit) {
    val jsonParams = JSONObject()
    jsonParams.put("channelSource", PaymentCodeGlobalInfo.channel)
    jsonParams.put("accountNo", ExchangeRmdNumUtil.getUser().accountNo)
    val tempUrl = (PaymentNetworkConfig.instance.ftis2TradeUrl + "payCodeGateway/queryMicroPayWhite.do?data="
            + URLEncoder.encode(EpaEncrypt.pbeLocalEncrypt(jsonParams.toString()), "UTF-8"))

    PaymentNetworkRequest(Request.Method.POST, tempUrl, null, Response.Listener { bean: NetworkBean ->
        val totalAmount = bean.result.optString("totalAmount", "")
        val protocolTitle = bean.result.optString("protocolTitle", "")
        val protocolLink = bean.result.optString("protocolLink", "")

        if ("0000" == bean.responseCode) {
            callBack(true, totalAmount, protocolTitle, protocolLink)
        }
    }, Response.ErrorListener {
        callBack(false, "", "", "")
    }).run {
        uomObject = paymentCodeUom
        VolleyRequestController.getInstance().addToRequestQueueWithoutCache(this, "PaymentCodeMainPresenter")
    }
}
