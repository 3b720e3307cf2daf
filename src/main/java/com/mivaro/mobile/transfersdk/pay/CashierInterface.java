package com.mivaro.mobile.transfersdk.pay;

import java.util.Map;

/**
 * Told how a transfer cashier session ended and the data that came with it.
 */
public interface CashierInterface {
    void onCashierUpdate(SNTransferPay.SDKResult sdkResult, Map<String, Object> resultData);
}
