package com.mivaro.mobile.epa.paymentcode.collectmoney.tool;

/**
 * Result of a collect-money request: the parsed data, or the error code and message.
 */
public interface NetCallBack<T> {
    void onSuccess(T data);

    void onFailure(String errCode, String errMsg);
}
