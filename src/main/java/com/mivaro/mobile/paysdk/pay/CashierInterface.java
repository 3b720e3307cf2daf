package com.mivaro.mobile.paysdk.pay;

import java.util.Map;

/**
 * Told how a cashier session ended (the SDK's result) and the data that came with it.
 */
public interface CashierInterface {
    void onCashierUpdate(SNPay.SDKResult sdkResult, Map<String, Object> resultData);
}
