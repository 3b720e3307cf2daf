/*
 * Starts single-click payment by launching its prepare activity and reports the result once to the
 * callback given at start. A started flag blocks a second launch until assistUpdate or reset
 * clears it, and assistUpdate drops the callback before calling it. SNPay reads the flag and exits
 * this flow when an external cashier request arrives.
 */
package com.mivaro.mobile.paysdk.pay;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.mivaro.mobile.paysdk.kernel.utils.ActivityUtil;
import com.mivaro.mobile.paysdk.kernel.utils.LogUtils;
import com.mivaro.mobile.paysdk.kernel.utils.SnStatisticUtils;
import com.mivaro.mobile.paysdk.pay.assist.singleclick.PayAssistScpPrepareActivity;
import com.mivaro.mobile.paysdk.pay.common.utils.SDKUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 收银台API类，传入参数，启动单击支付
 */
public class SNPayAssist {
    public static SNPayAssist instance;
    /**
     * Set only when the prepare activity is launched with the app in the foreground.
     */
    public boolean isSDKStart = false;
    public enum SDKResult {
        SUCCESS, FAILURE, ABORT, TIMEOUT
    }
    public SDKResult sdkResult;
    public CashierAssistInterface cashierInterface;

    public static synchronized SNPayAssist getInstance() {
        if (instance == null) {
            instance = new SNPayAssist();
        }
        return instance;
    }

    public interface CashierAssistInterface {
        /**
         * 单击支付完成回调
         */
        void onCompeleted(SNPayAssist.SDKResult sdkResult, Map<String, Object> resultMap);
    }

    /**
     * 启动单击支付，isSDKStart为true表示单击支付已在运行
     */
    public void openSingleClickPay(Bundle payData, Activity activity, CashierAssistInterface cashierInterface) {
        // The callback is stored after jumpToAssistPrepare returns, including when that method
        // rejects the bundle.
        if (!isSDKStart()) {
            jumpToAssistPrepare(payData, activity);
            this.cashierInterface = cashierInterface;
        } else {
            LogUtils.d("SNPayAssist", "multi openSingleClickPay");
            SnStatisticUtils.log("SNPayAssist", "openSingleClickPay  multi  start");
        }
    }

    //重置检测SDK是否在运行
    public void setSDKStart(boolean isSDKStart) {
        this.isSDKStart = isSDKStart;
    }

    public boolean isSDKStart() {
        return isSDKStart;
    }

    /**
     * 关闭SDK
     */
    public void assistUpdate() {
        // The flag is cleared before the callback, so the callback may start a new single-click
        // pay. The callback is dropped before it runs, so it fires at most once.
        setSDKStart(false);
        CashierAssistInterface callback = cashierInterface;
        clearCallback();
        if (null != callback) {
            callback.onCompeleted(sdkResult,getResultMap());
        } else {
            LogUtils.d("SNPayAssist", "cashierChooseInterface ==null");
        }
    }

    /**
     * 重置
     */
    public void reset() {
        setSDKStart(false);
        clearCallback();
    }

    /**
     * 清除
     */
    public final void clearCallback() {
        cashierInterface = null;
        onReset();
    }

    public final void onReset() {
    }

    public void setSdkResult(SNPayAssist.SDKResult sdkResult) {
        this.sdkResult = sdkResult;
    }


    /**
     * A new, empty map each time; no result fields are collected here.
     */
    private Map<String, Object> getResultMap() {
        Map<String, Object> map = new HashMap<>();
        return map;
    }

    public final void jumpToAssistPrepare(Bundle payData, Activity activity) {
        //判断下 启动SDK的必要信息是否完备
        if (isBundleInvalid(payData)) {
            SDKUtils.exitAssistSDK(SNPayAssist.SDKResult.FAILURE);
            return;
        }

        // In the background the flag stays false, so a later call is not blocked.
        if (!ActivityUtil.isAppBackground()) {
            setSDKStart(true);
        }
        Intent intent = new Intent(activity, PayAssistScpPrepareActivity.class);
        intent.putExtras(payData);
        activity.startActivity(intent);
    }

    public final boolean isBundleInvalid(Bundle payData) {
        if (payData == null || TextUtils.isEmpty(payData.getString("sysInfo"))) {
            return true;
        }
        return false;
    }
}
