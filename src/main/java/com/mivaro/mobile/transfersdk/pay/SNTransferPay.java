package com.mivaro.mobile.transfersdk.pay;

import android.app.Activity;
import android.os.Bundle;

import com.mivaro.mobile.paysdk.kernel.utils.LogUtils;
import com.mivaro.mobile.paysdk.pay.SNPay;

import java.util.Map;

/**
 * Process-wide holder for the transfer caller's cashier callback and the last result set on it; a
 * transfer runs through the payment SDK's cashier.
 */
public class SNTransferPay {
    private CashierInterface cashierInterface;
    private SDKResult sdkResult;
    private static SNTransferPay instance;

    public static synchronized SNTransferPay getInstance() {
        if (instance == null) {
            instance = new SNTransferPay();
        }
        return instance;
    }

    public void TransferPay(Bundle bundle, Activity activity) {
        LogUtils.d("SNTransferPay", "transfer");
        SNPay.getInstance().transferPay(bundle, activity);
    }

    public void cashierUpdate(Map<String, Object> hashMap) {
        if (cashierInterface != null) {
            // Sends whatever result was last set, which is null if setSdkResult was never called.
            cashierInterface.onCashierUpdate(sdkResult, hashMap);
        } else {
            LogUtils.d("SNTransferPay", "cashierInterface ==null");
        }
    }

    public void setCashierInterface(CashierInterface cashierInterface) {
        this.cashierInterface = cashierInterface;
    }

    public enum SDKResult {
        SUCCESS,//转账成功
        FAILURE,//转账失败
        ABORT,//转账取消
        NEEDLOGON,//登录态
        ERROR;
    }

    public void setSdkResult(SDKResult sdkResult) {
        this.sdkResult = sdkResult;
    }

    public SDKResult getSdkResult() {
        return sdkResult;
    }
}
