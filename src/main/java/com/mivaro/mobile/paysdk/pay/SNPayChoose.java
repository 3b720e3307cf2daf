/*
 * Tracks one payment-method choosing session in a lazily created shared instance. showRecommend
 * and choosePayChannel both validate the incoming bundle and launch PayPDPChooseActivity through
 * startChooseActivity, then store the caller's callback. The sdkStart flag blocks a second launch
 * while a session is open. Response beans and the statistics result arrive through setters.
 * chooseUpdate then clears the flag, packs both beans into a map, wipes the session and hands the
 * map to the stored callback.
 */
package com.mivaro.mobile.paysdk.pay;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;

import com.mivaro.mobile.paysdk.kernel.utils.ActivityUtil;
import com.mivaro.mobile.paysdk.kernel.utils.LogUtils;
import com.mivaro.mobile.paysdk.kernel.utils.SnStatisticUtils;
import com.mivaro.mobile.paysdk.pay.cashierpay.model.openapi.gfapi.PayModesPDPResponseBean;
import com.mivaro.mobile.paysdk.pay.cashierpay.model.openapi.gfapi.PayModesPDPSecResponseBean;
import com.mivaro.mobile.paysdk.pay.common.utils.SDKUtils;
import com.mivaro.mobile.paysdk.pay.pdp.PayPDPChooseActivity;

import java.util.HashMap;
import java.util.Map;

/**
 * 选择支付方式
 */
public class SNPayChoose {
    /**
     * Holds the single session state, so a second launch while sdkStart is true is refused rather
     * than replacing the pending callback.
     */
    public static SNPayChoose instance;
    // sdk是否启动
    public boolean sdkStart = false;
    public CashierChooseInterface chooseCallback;
    public PayModesPDPResponseBean payModesPdpResponse;
    public PayModesPDPSecResponseBean payModesPdpSecResponse;
    /**
     * Not cleared by resetSession or reset, so a later chooseUpdate reports the last value set, or
     * null if none was ever set.
     */
    public SNPay.SDKResult sdkResult;

    /**
     * The lock makes concurrent first calls create only one instance.
     */
    public static synchronized SNPayChoose getInstance() {
        if (null == instance) {
            instance = new SNPayChoose();
        }
        return instance;
    }

    public void setPayModesPDPResponseBean(PayModesPDPResponseBean bean) {
        this.payModesPdpResponse = bean;
    }

    public void setPayModesPDPSecResponseBean(PayModesPDPSecResponseBean bean) {
        this.payModesPdpSecResponse = bean;
    }

    public boolean isSDKStart() {
        return sdkStart;
    }

    public void setSDKStart(boolean isStart) {
        this.sdkStart = isStart;
    }

    /**
     * 统计结果保存
     */
    public void setSdkResult(SNPay.SDKResult result) {
        this.sdkResult = result;
    }

    /**
     * 智能推荐
     *
     * @param recommendBundle 推荐信息的{@link Bundle}
     * @param context         {@link Activity}
     * @param callback        智能推荐结果回调接口{@link CashierChooseInterface}
     */
    public void showRecommend(Bundle recommendBundle, Activity context, CashierChooseInterface callback) {
        if (!isSDKStart()) {
            startChooseActivity(recommendBundle, context);
            // The callback is stored after the launch attempt, whether or not the bundle passed
            // validation.
            chooseCallback = callback;
        } else {
            LogUtils.d("SNPayChoose", "multi  start");
            SnStatisticUtils.log("SNPayChoose", "showRecommend  multi  start");

        }
    }

    public final boolean isInvalidRecommendBundle(Bundle bundle) {
        Parcelable pdpResponse = bundle.getParcelable("recommendInfo");
        // Since && binds tighter than ||, the bundle is invalid when the entry is missing or is
        // neither bean type. The bundle itself must be non-null, or getParcelable throws.
        return null == pdpResponse ||
                !(pdpResponse instanceof PayModesPDPResponseBean) &&
                        !(pdpResponse instanceof PayModesPDPSecResponseBean);
    }

    /**
     * 选择支付方式
     *
     * @param chooseInfoBundle 支付方式信息的{@link Bundle}
     * @param context          {@link Activity}
     * @param callback         选择结果回调接口{@link CashierChooseInterface}
     */
    public void choosePayChannel(Bundle chooseInfoBundle, Activity context, CashierChooseInterface callback) {
        if (!isSDKStart()) {
            startChooseActivity(chooseInfoBundle, context);
            chooseCallback = callback;
        } else {
            LogUtils.d("SNPayChoose", "multi  start");
            SnStatisticUtils.log("SNPayChoose", "choosePayChannel  multi  start");
        }
    }

    public final void startChooseActivity(Bundle recommendBundle, Activity context) {
        if (isInvalidRecommendBundle(recommendBundle)) {
            // Ends the choosing flow with FAILURE and leaves sdkStart unchanged.
            SDKUtils.exitChooseSDK(SNPay.SDKResult.FAILURE);
            return;
        }
        // When the app is in the background the flag stays false, so a later call can launch the
        // activity again.
        if(!ActivityUtil.isAppBackground()){
            setSDKStart(true);
        }
        Intent intent = new Intent(context, PayPDPChooseActivity.class);
        // The whole bundle, including the recommendInfo bean, is forwarded as extras to the choose
        // activity.
        intent.putExtras(recommendBundle);
        context.startActivity(intent);
    }

    /**
     * 选择支付返回结果后事件派发
     */

    public void chooseUpdate() {
        // Clearing the flag first lets the callback start a new session from inside onCompeleted.
        setSDKStart(false);
        // The callback is read into a local before resetSession nulls the field.
        CashierChooseInterface callback = chooseCallback;
        // Must run before resetSession, which sets both bean fields to null. Either map value may
        // already be null if its setter was never called.
        Map<String, Object> resultMap = getResultMap();
        // The callback and both beans are cleared before delivery. The map handed to the
        // callback keeps its own references to the beans.
        resetSession();
        if(null != callback){
            callback.onCompeleted(sdkResult,resultMap);
        }else{
            LogUtils.d("SNPayChoose","cashierChooseInterface ==null");
        }
    }

    private Map<String, Object> getResultMap() {
        Map<String, Object> resultMap = new HashMap<>();
        resultMap.put("ChooseResponseBean", payModesPdpResponse);
        resultMap.put("SecChooseResponseBean", payModesPdpSecResponse);
        return resultMap;
    }

    public final void resetSession() {
        chooseCallback = null;
        clearResponseBeans();
    }

    public final void clearResponseBeans() {
        payModesPdpResponse = null;
        payModesPdpSecResponse = null;
    }

    /**
     * Only reopens the guard. The callback and the beans stay in place until resetSession runs.
     */
    public void reset() {
        setSDKStart(false);
    }

    /**
     * 选择支付方式结果回调接口
     */
     public interface CashierChooseInterface {
        /**
         * @param sdkResult 统计
         * @param chooseResult 回调中支付中的返回
         */
         void onCompeleted(SNPay.SDKResult sdkResult,Map<String, Object> chooseResult);

    }
}
