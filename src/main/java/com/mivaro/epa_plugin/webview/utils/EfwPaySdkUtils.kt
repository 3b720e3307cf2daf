/*
 * Wraps the pay SDK singletons behind plain functions for the webview layer. Query functions pass
 * the order info to SNPayOpenAPI with a callback object that turns the result into a JSON string.
 * Payment functions first register a cashier callback on the matching SDK instance, then start the
 * flow with the Activity and Bundle. Every function catches any Throwable thrown while starting
 * and reports it through the same callback: JSON with code -1 for queries, or ("fail", fixed
 * failure message) for payments.
 */
package com.mivaro.epa_plugin.webview.utils

import android.app.Activity
import android.os.Bundle

import com.mivaro.mobile.paysdk.pay.SNPay
import com.mivaro.mobile.paysdk.pay.SNPayOpenAPI
import com.mivaro.mobile.rechargepaysdk.pay.SNRechargePay
import com.mivaro.mobile.transfersdk.pay.SNTransferPay

import org.json.JSONObject

object EfwPaySdkUtils {

    /**
     * Shared by the four SNPay entry points, which call it before starting their flow so results
     * come back in the (status, message) form built by SNPayCashierCallback.
     */
    private fun setSNPayCallBack(callBack: (String,String)->Unit) {
        SNPay.getInstance().setCashierInterface(SNPayCashierCallback(callBack))
    }

    /**
     * 查询是否开通极速支付功能
     * @param orderInfo 订单信息
     * @param callBack 结果回调
     */
    fun getOneClickPayStatus(orderInfo: String, callBack: (String)->Unit){
        // Unlike the other queries, a throw here is reported under the key status rather than
        // responseCode, giving {"status":"-1"}.
        try {
            SNPayOpenAPI.getInstance().getSingleClickStatus(orderInfo, FastPaySwitchResultCallback(callBack))
        }catch (e:Throwable){
            val sdkResult = JSONObject()
            sdkResult.put("status", "-1")
            callBack.invoke(sdkResult.toString())
        }
    }

    /**
     * 查询推荐支付方式
     * @param orderInfo 订单信息
     * @param callBack 结果回调
     */
    fun queryCar2RecommendPayMode(orderInfo: String, callBack: (String)->Unit){
        // Same SDK call as queryCar4RecommendPayMode; only the callback class differs, and both
        // build the same responseCode/responseMsg/responseData JSON.
        try {
            SNPayOpenAPI.getInstance().queryRecommendPayModeWithAuthInfo(orderInfo, ChoosePayModeResultCallback(callBack))
        }catch (e:Throwable){
            // Only responseCode is set, so callers must accept a reply without responseMsg or
            // responseData: {"responseCode":"-1"}.
            val sdkResult = JSONObject()
            sdkResult.put("responseCode", "-1")
            callBack.invoke(sdkResult.toString())
        }
    }

    /**
     * 查询推荐支付方式
     * @param orderInfo 订单信息
     * @param callBack 结果回调
     */
    fun queryCar4RecommendPayMode(orderInfo: String, callBack: (String)->Unit){
        try {
            SNPayOpenAPI.getInstance().queryRecommendPayModeWithAuthInfo(orderInfo, RecommendPayModeResultCallback(callBack))
        }catch (e:Throwable){
            val sdkResult = JSONObject()
            sdkResult.put("responseCode", "-1")
            callBack.invoke(sdkResult.toString())
        }
    }

    /**
     * 查询支付方式
     * @param orderInfo 订单信息
     * @param callBack 结果回调
     */
    fun queryPayModes(orderInfo: String, callBack: (String)->Unit){
        try {
            SNPayOpenAPI.getInstance().getPayModesRequest(orderInfo, PayModesResultCallback(callBack))
        }catch (e:Throwable){
            val sdkResult = JSONObject()
            sdkResult.put("responseCode", "-1")
            callBack.invoke(sdkResult.toString())
        }
    }

    /**
     * 支付
     * @param activity Activity
     * @param bundle Bundle
     * @param callBack 结果回调
     */
    fun toSDKPay(activity: Activity, bundle: Bundle, callBack: (String,String)->Unit){
        try {
            // The callback is registered before pay starts, so an outcome the SDK reports has
            // somewhere to go; if pay throws, the callback still gets ("fail", ...) from the
            // catch.
            setSNPayCallBack(callBack)
            SNPay.getInstance().pay(bundle, activity)
        } catch (t: Throwable) {
            callBack.invoke("fail", "付款失败")
        }
    }

    /**
     * 添加银行卡
     * @param activity Activity
     * @param bundle Bundle
     * @param callBack 结果回调
     */
    fun toSDKPayAddBankCard(activity: Activity, bundle: Bundle, callBack: (String,String)->Unit){
        try {
            setSNPayCallBack(callBack)
            SNPay.getInstance().addBankCard(bundle, activity)
        } catch (t: Throwable) {
            callBack.invoke("fail", "付款失败")
        }
    }

    /**
     * 直连付
     * @param activity Activity
     * @param bundle Bundle
     * @param callBack 结果回调
     */
    fun toSDKPayCashier3(activity: Activity, bundle: Bundle, callBack: (String,String)->Unit){
        try {
            setSNPayCallBack(callBack)
            SNPay.getInstance().directPay(bundle, activity)
        } catch (t: Throwable) {
            callBack.invoke("fail", "付款失败")
        }
    }

    /**
     * PengHua 支付
     * @param activity Activity
     * @param bundle Bundle
     * @param callBack 结果回调
     */
    fun toSDKPayPenghua(activity: Activity, bundle: Bundle, callBack: (String,String)->Unit){
        try {
            setSNPayCallBack(callBack)
            SNPay.getInstance().pengHuaPay(bundle, activity)
        } catch (t: Throwable) {
            callBack.invoke("fail", "付款失败")
        }
    }

    /**
     * 转账支付
     * @param activity Activity
     * @param bundle Bundle
     * @param callBack 结果回调
     */
    fun toTransferPay(activity: Activity, bundle: Bundle, callBack: (String,String)->Unit){
        try {
            // Transfer uses the SNTransferPay instance and its own callback class, whose mapping
            // has no ERROR case.
            SNTransferPay.getInstance().setCashierInterface(SNTransferCashierCallback(callBack))
            SNTransferPay.getInstance().TransferPay(bundle, activity)
        } catch (t: Throwable) {
            callBack.invoke("fail", "付款失败")
        }
    }

    /**
     * 充值支付
     * @param activity Activity
     * @param bundle Bundle
     * @param callBack 结果回调
     */
    fun toRechargePay(activity: Activity, bundle: Bundle, callBack: (String,String)->Unit){
        try {
            SNRechargePay.getInstance().setCashierInterface(SNRechargeCashierCallback(callBack))
            SNRechargePay.getInstance().recharge(bundle, activity)
        } catch (t: Throwable) {
            callBack.invoke("fail", "付款失败")
        }
    }
}
