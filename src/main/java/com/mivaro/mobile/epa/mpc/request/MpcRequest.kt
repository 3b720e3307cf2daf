/*
 * Builds and queues the network requests of this module on the shared Volley queue, passing the
 * caller's context along with each request so cancelRequest can drop pending ones for it. Each
 * request method fills a RequestParams, encrypts or encodes it onto an address, and wraps it in an
 * MpcNetworkRequest with a listener and an error listener that both report to the same
 * ResponseListener. Several methods check the channel first and hand over to an InRonghe variant,
 * which uses its own URL and adds custNo from OfflineCodeUtils. QR code generation first goes
 * through checkLogin, which reports a login flag and a message to a callback.
 */
package com.mivaro.mobile.epa.mpc.request

import android.content.Context
import com.mivaro.mobile.epa.NetworkKits.net.VolleyRequestController
import com.mivaro.mobile.epa.exchangerandomnum.ExchangeRmdNumUtil
import com.mivaro.mobile.epa.kits.utils.ActivityLifeCycleUtil
import com.mivaro.mobile.epa.NetworkKits.net.other.DeviceInfoUtil
import com.mivaro.mobile.epa.kits.utils.RiskTokenUtil
import com.mivaro.mobile.epa.mpc.MpcInfo
import com.mivaro.mobile.epa.mpc.MpcUtil
import com.mivaro.mobile.epa.mpc.network.MpcNetworkConfig
import com.mivaro.mobile.epa.mpc.network.MpcNetworkRequest
import com.mivaro.mobile.epa.mpc.utils.CookieTokenUtils
import com.mivaro.mobile.epa.mpc.utils.MpcCommonUtil
import com.mivaro.mobile.epa.mpc.utils.OfflineCodeUtils

/**
 * Holds no fields; every method reads MpcInfo, RiskTokenUtil and OfflineCodeUtils at the moment it
 * is called.
 */
object MpcRequest {

    /**
     * Decides login in a fixed order: no network gives false, an Epa channel with a valid token
     * gives true, and otherwise the configured autoLogon runs. The first two outcomes call back at
     * once; the autoLogon outcome arrives whenever autoLogon calls onSuccess.
     */
    fun checkLogin(context: Context, callBack: (isLogin: Boolean, code: String) -> Unit) {
        if (!MpcCommonUtil.isNetConnected()) {
            callBack(false, "未连接网络")
            return
        }
        // Epa channel with a valid token counts as logged in
        if (MpcInfo.isEpa() && CookieTokenUtils.checkToken()) {
            callBack(true, "")
            return
        }

        // With no autoLogon configured there is no way to log in, so the caller gets false with
        // the same text that a failed logon produces.
        if (MpcInfo.autoLogon == null) {
            callBack(false, "处理失败")
        } else {
            MpcInfo.autoLogon?.autoLogon(context,object : MpcUtil.MpcNeedLogonCallBack {
                override fun onSuccess(isSucc: Boolean) {
                    if (isSucc) {
                        // The current user's accountNo is saved as the last Epa login id before
                        // the callback runs, so code started by the callback already sees it.
                        OfflineCodeUtils.saveLastEpaLoginId(ExchangeRmdNumUtil.getUser().accountNo)
                        callBack(true, "")
                    } else {
                        callBack(false, "处理失败")
                    }
                }
            })
        }
    }

    /**
     * Sends the QR code generation request; GenerateNjMetroQrCodeLoginCallback calls it once login
     * is confirmed. cityNo and tripType also go to NjMetroQrCodeListener, which stores card
     * details under them.
     */
    fun generateNjMetroQrCodeRequest(context: Context, cityNo: String, tripType: String, listener: ResponseListener) {
        val params = RequestParams()
        params.put("channelId", MpcInfo.sourceChannelId)
        params.put("versionNo", MpcInfo.appVersionName)
        params.put("ip", "")
        params.put("terminal", "13")
        val appToken = RiskTokenUtil.getInstance().token
        params.put("appToken", appToken)
        params.put("equipmentNum", DeviceInfoUtil.getDeviceId(context))
        params.put("cityNo", cityNo)
        params.put("tripType", tripType)
        // For any non-Epa channel a stored custNo is required: the !! throws NullPointerException
        // before anything is queued if getLastRongheCustNo returns null.
        if (!MpcInfo.isEpa()) {
            params.put("custNo", OfflineCodeUtils.getLastRongheCustNo()!!)
        }
        val strUrl = params.encryptUrl(RequestUrls.generateNjMetroQrCode)
        val request = MpcNetworkRequest(strUrl, NjMetroQrCodeListener(context, listener, cityNo, tripType), NjMetroQrCodeErrorListener(context, listener))
        VolleyRequestController.getInstance().addToRequestQueueWithoutCache(request, context)
    }

    /**
     * Cancels the pending requests the controller holds for this context; a null context does
     * nothing.
     */
    fun cancelRequest(context: Context?) {
        if (context != null) {
            VolleyRequestController.getInstance().cancelPendingRequests(context)
        }
    }

    /**
     * Sends only cityNo and tripType; CancelCancellingTripCodeListener returns the raw result
     * object.
     */
    fun requestCancelCancellingUserTripCode(context: Context, cityNo: String, tripType: String, listener: ResponseListener) {
        val params = RequestParams()
        params.put("cityNo", cityNo)
        params.put("tripType", tripType)
        val strUrl = params.encryptUrl(RequestUrls.cancelCancellingUserTripCode)
        val request = MpcNetworkRequest(strUrl, CancelCancellingTripCodeListener(context, listener), CancelCancellingTripCodeErrorListener(context, listener))
        VolleyRequestController.getInstance().addToRequestQueueWithoutCache(request, context)
    }

    fun requestCancelUserTripCode(context: Context, cityNo: String, channelId: String, listener: ResponseListener) {
        val params = RequestParams()
        params.put("cityNo", cityNo)
        // tripType is fixed to "1" for this request rather than taken from the caller.
        params.put("tripType", "1")
        val strUrl = params.encryptUrl(RequestUrls.cancelUserTripCode)
        val request = MpcNetworkRequest(strUrl, CancelUserTripCodeListener(context, listener), CancelUserTripCodeErrorListener(context, listener))
        VolleyRequestController.getInstance().addToRequestQueueWithoutCache(request, context)
    }

    /**
     * context may be null and is passed unchanged to both listeners and the queue; planCode is
     * fixed for this query.
     */
    fun requestFipcdsQueryByPlanCodeVerrify(context: Context?, listener: ResponseListener) {
        val params = RequestParams()
        params.put("planCode", "momentMetroAct")
        params.put("version", MpcInfo.appVersionName)
        // The cast fails if sourceChannelId is null or not a String, and the value is lower-cased
        // before sending, so "ABC" is sent as "abc".
        params.put("channel", (MpcInfo.sourceChannelId as String).toLowerCase())
        // This query and requestOrder build their URL with encodeUrl, while the other requests use
        // encryptUrl.
        val strUrl = params.encodeUrl(RequestUrls.queryByPlanCodeVerrify)
        val request = MpcNetworkRequest(strUrl, FipcdAdListener(context, listener), FipcdAdErrorListener(context, listener))
        VolleyRequestController.getInstance().addToRequestQueueWithoutCache(request, context)
    }

    /**
     * Entry point for QR code generation: a destroyed context ends the call with no callback at
     * all; otherwise checkLogin runs and its result is handled by
     * GenerateNjMetroQrCodeLoginCallback.
     */
    fun requestGenerateNjMetroQrCode(context: Context, cityNo: String, tripType: String, listener: ResponseListener) {
        if (ActivityLifeCycleUtil.isActivityDestory(context)) {
            return
        }
        checkLogin(context,GenerateNjMetroQrCodeLoginCallback(context, cityNo, tripType, listener))
    }

    fun requestOpenQRCodeByBindCard(context: Context, cityNo: String, tripType: String, payPwdValidateId: String, scene: String, action: String, sceneSrc:String, listener: ResponseListener) {
        // Any channel other than MpcChannelEpa takes the InRonghe path and returns, so the
        // parameters below are built only for Epa.
        if(MpcInfo.channel != MpcUtil.MpcChannelType.MpcChannelEpa){
            requestOpenQRCodeByBindCardInRonghe(context,cityNo,tripType,payPwdValidateId,scene,action,sceneSrc,listener)
            return
        }
        val params = RequestParams()
        params.put("payPwdValidateId", payPwdValidateId)
        params.put("ip", "")
        params.put("scene", scene)
        params.put("action", action)
        params.put("channelId", MpcInfo.sourceChannelId)
        params.put("versionNo", MpcInfo.appVersionName)
        params.put("cityNo", cityNo)
        params.put("terminal", "13")
        val appToken = RiskTokenUtil.getInstance().token
        params.put("appToken", appToken)
        params.put("equipmentNum", DeviceInfoUtil.getDeviceId(context))
        params.put("tripType", tripType)
        params.put("sceneSrc",sceneSrc)
        val strUrl = params.encryptUrl(RequestUrls.verifyBindCardRegNjMetro)
        val request = MpcNetworkRequest(strUrl, OpenQRCodeByBindCardListener(context, listener), OpenQRCodeByBindCardErrorListener(context, listener))
        VolleyRequestController.getInstance().addToRequestQueueWithoutCache(request, context)
    }

    /**
     * Takes the same parameters as the Epa version plus custNo, which must be stored or the !!
     * throws; its success listener takes no context and does no destroyed check.
     */
    fun requestOpenQRCodeByBindCardInRonghe(context: Context, cityNo: String, tripType: String, payPwdValidateId: String, scene: String, action: String, sceneSrc:String, listener: ResponseListener){
        val params = RequestParams()
        params.put("payPwdValidateId", payPwdValidateId)
        params.put("ip", "")
        params.put("scene", scene)
        params.put("action", action)
        params.put("channelId", MpcInfo.sourceChannelId)
        params.put("versionNo", MpcInfo.appVersionName)
        params.put("cityNo", cityNo)
        params.put("terminal", "13")
        val appToken = RiskTokenUtil.getInstance().token
        params.put("appToken", appToken)
        params.put("equipmentNum", DeviceInfoUtil.getDeviceId(context))
        params.put("tripType", tripType)
        params.put("sceneSrc",sceneSrc)
        params.put("custNo",OfflineCodeUtils.getLastRongheCustNo()!!)
        val strUrl = params.encryptUrl(RequestUrls.verifyBindCardRegNjMetroInRonghe)
        val request = MpcNetworkRequest(strUrl, OpenQRCodeByBindCardRongheListener(listener), OpenQRCodeByBindCardRongheErrorListener(context, listener))
        VolleyRequestController.getInstance().addToRequestQueueWithoutCache(request, context)
    }

    fun requestOpenStatus(context: Context, cityNo: String, cityName: String, listener: ResponseListener) {
        // Epa queries open status through the UserNo address; other channels go to
        // requestOpenStatusInRonghe, which queries through the CustNo address. Both parse the
        // result into UserOpenStsModel.
        if(MpcInfo.channel != MpcUtil.MpcChannelType.MpcChannelEpa){
            requestOpenStatusInRonghe(context,cityNo,cityName,listener)
            return
        }
        val params = RequestParams()
        params.put("cityNo", cityNo)
        params.put("channelId", MpcInfo.sourceChannelId)
        params.put("cityName", cityName)
        params.put("tripType", "1")
        params.put("versionNo", MpcInfo.appVersionName)
        val strUrl = params.encryptUrl(RequestUrls.validateChannelAndQueryOpenStsByUserNo)
        val request = MpcNetworkRequest(strUrl, OpenStatusListener(context, listener), OpenStatusErrorListener(context, listener))
        VolleyRequestController.getInstance().addToRequestQueueWithoutCache(request, context)
    }

    fun requestOpenStatusInRonghe(context: Context, cityNo: String, cityName: String, listener: ResponseListener){
        val params = RequestParams()
        params.put("cityNo", cityNo)
        params.put("channelId", MpcInfo.sourceChannelId)
        params.put("cityName", cityName)
        params.put("tripType", "1")
        params.put("versionNo", MpcInfo.appVersionName)
        // custNo must be stored for this path; a null from getLastRongheCustNo throws before the
        // request is built.
        params.put("custNo",OfflineCodeUtils.getLastRongheCustNo()!!)
        val strUrl = params.encryptUrl(RequestUrls.validateChannelAndQueryOpenStsByCustNo)
        val request = MpcNetworkRequest(strUrl, OpenStatusRongheListener(context, listener), OpenStatusRongheErrorListener(context, listener))
        VolleyRequestController.getInstance().addToRequestQueueWithoutCache(request, context)
    }

    fun requestOrder(context: Context, goodsType: String, listener: ResponseListener) {
        // The address is not taken from RequestUrls but joined from ftis2TradeUrl and a fixed path
        // that ends in "?".
        val orderUrl = MpcNetworkConfig.getInstance().ftis2TradeUrl + "eppsoms/queryEntryExitRouteInfo?"
        val params = RequestParams()
        params.put("goodsType", goodsType)
        // channel here is MpcInfo.channel, not the sourceChannelId that the other requests send.
        params.put("channel", MpcInfo.channel)
        val strUrl = params.encodeUrl(orderUrl)
        // TripOrderListener gets no context, so a success or failed callback is delivered even
        // after the screen is gone.
        val request = MpcNetworkRequest(strUrl, TripOrderListener(listener), TripOrderErrorListener(context, listener))
        VolleyRequestController.getInstance().addToRequestQueueWithoutCache(request, context)
    }

    /**
     * The caller builds the whole RequestParams; this method only encrypts it onto the address and
     * queues it.
     */
    fun requestVerifyPayPwdGenerateNjMetroQrCode(context: Context, params: RequestParams, listener: ResponseListener) {
        val strUrl = params.encryptUrl(RequestUrls.verifyPayPwdGenerateNjMetroQrCode)
        val request = MpcNetworkRequest(strUrl, VerifyPayPwdGenerateNjMetroQrCodeListener(context, listener), VerifyPayPwdGenerateNjMetroQrCodeErrorListener(context, listener))
        VolleyRequestController.getInstance().addToRequestQueueWithoutCache(request, context)
    }

    fun requestVerifyPayPwdRegNjMetroWith(context: Context, paymentSimplepwd: String, payPwdOptType: String, cityNo: String, tripType: String, listener: ResponseListener) {
        // Non-Epa channels go to the InRonghe variant, which sends the same fields plus custNo.
        if(MpcInfo.channel != MpcUtil.MpcChannelType.MpcChannelEpa){
            requestVerifyPayPwdRegNjMetroWithInRonghe(context, paymentSimplepwd, payPwdOptType, cityNo, tripType, listener)
            return
        }
        val params = RequestParams()
        params.put("terminal", "13")
        params.put("terminalType", "02")
        params.put("ip", "")
        val appToken = RiskTokenUtil.getInstance().token
        params.put("appToken", appToken)
        params.put("equipmentNum", DeviceInfoUtil.getDeviceId(context))
        params.put("channelId", MpcInfo.sourceChannelId)
        params.put("versionNo", MpcInfo.appVersionName)
        params.put("paymentSimplepwd", paymentSimplepwd)
        params.put("payPwdOptType", payPwdOptType)
        params.put("cityNo", cityNo)
        params.put("tripType", tripType)
        val strUrl = params.encryptUrl(RequestUrls.verifyPayPwdRegNjMetro)
        // On any response the listener first records hasSetPayPwd of "1" on the current user, then
        // reports.
        val request = MpcNetworkRequest(strUrl, VerifyPayPwdRegNjMetroListener(context, listener), VerifyPayPwdRegNjMetroErrorListener(context, listener))
        VolleyRequestController.getInstance().addToRequestQueueWithoutCache(request, context)
    }

    fun requestVerifyPayPwdRegNjMetroWithInRonghe(context: Context, paymentSimplepwd: String, payPwdOptType: String, cityNo: String, tripType: String, listener: ResponseListener){
        val params = RequestParams()
        params.put("terminal", "13")
        params.put("terminalType", "02")
        params.put("ip", "")
        val appToken = RiskTokenUtil.getInstance().token
        params.put("appToken", appToken)
        params.put("equipmentNum", DeviceInfoUtil.getDeviceId(context))
        params.put("channelId", MpcInfo.sourceChannelId)
        params.put("versionNo", MpcInfo.appVersionName)
        params.put("paymentSimplepwd", paymentSimplepwd)
        params.put("payPwdOptType", payPwdOptType)
        params.put("cityNo", cityNo)
        params.put("tripType", tripType)
        // As in the other InRonghe methods, a null stored custNo throws here.
        params.put("custNo",OfflineCodeUtils.getLastRongheCustNo()!!)
        val strUrl = params.encryptUrl(RequestUrls.verifyPayPwdRegNjMetroInRonghe)
        val request = MpcNetworkRequest(strUrl, VerifyPayPwdRegNjMetroRongheListener(context, listener), VerifyPayPwdRegNjMetroRongheErrorListener(context, listener))
        VolleyRequestController.getInstance().addToRequestQueueWithoutCache(request, context)
    }

}
