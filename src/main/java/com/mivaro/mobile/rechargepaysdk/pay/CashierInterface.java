package com.mivaro.mobile.rechargepaysdk.pay;

import java.util.Map;

/**
 * Told how a recharge cashier session ended and the data that came with it.
 */
public interface CashierInterface {
    void onCashierUpdate(SNRechargePay.SDKResult sdkResult, Map<String, Object> resultData);
}
