/*
 * Lazily created singleton that passes recharge requests to SNPay and relays cashier updates,
 * together with the last result given to setSdkResult, to the registered CashierInterface.
 */
package com.mivaro.mobile.rechargepaysdk.pay;

import android.app.Activity;
import android.os.Bundle;

import com.mivaro.mobile.paysdk.kernel.utils.LogUtils;
import com.mivaro.mobile.paysdk.pay.SNPay;

import java.util.Map;

public class SNRechargePay {
    private CashierInterface cashierInterface;
    private SDKResult sdkResult;

    public void recharge(Bundle bundle, Activity activity) {
        LogUtils.d("SNRechargePay", "recharge");
        SNPay.getInstance().rechargePay(bundle, activity);
    }

    private static SNRechargePay instance;

    /**
     * Synchronized, so concurrent first calls still create a single instance.
     */
    public static synchronized SNRechargePay getInstance() {
        if (instance == null) {
            instance = new SNRechargePay();
        }
        return instance;
    }

    /**
     * sdkResult is null until setSdkResult is called; with no interface registered, the update is
     * only logged and dropped.
     */
    public void cashierUpdate(Map<String, Object> hashMap) {
        if (cashierInterface != null) {
            cashierInterface.onCashierUpdate(sdkResult, hashMap);
        } else {
            LogUtils.d("SNRechargePay", "cashierInterface ==null");
        }
    }

    public void setCashierInterface(CashierInterface cashierInterface) {
        this.cashierInterface = cashierInterface;
    }

    public enum SDKResult {
        SUCCESS,//充值成功
        FAILURE,//充值失败
        ABORT,//充值取消
        NEEDLOGON,//登录态
        ERROR;
    }

    public void setSdkResult(SDKResult sdkResult) {
        this.sdkResult = sdkResult;
    }
}
