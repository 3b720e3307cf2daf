/*
 * Specializes the kernel's CashierBean request for the transfer flow. The constructors only
 * forward to the parent. The overrides answer a login-required reply by exiting the SDK with a
 * NEEDLOGON result, and report a transfer-specific cashier name.
 */
package com.mivaro.mobile.transfersdk.pay.common.net;

import com.android.volley.Response;
import com.mivaro.mobile.paysdk.kernel.utils.net.model.CashierBean;
import com.mivaro.mobile.paysdk.pay.SNPay;
import com.mivaro.mobile.paysdk.pay.common.utils.SDKUtils;

import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;

public class CashierBeanRequest extends com.mivaro.mobile.paysdk.kernel.utils.net.CashierBeanRequest {
    /**
     * Public and mutable, so a caller may replace the name that getCashierName reports for this
     * request.
     */
    public String cashierName = "转账收银台会话失效";
    public CashierBeanRequest(String url, List<NameValuePair> postParams, Response.Listener<CashierBean> listener, Response.ErrorListener errorListener) { super(url, postParams, listener, errorListener); }
    public CashierBeanRequest(String url, Response.Listener<CashierBean> listener, Response.ErrorListener errorListener) { super(url, listener, errorListener); }
    public CashierBeanRequest(int method, String url, String postBody, Response.Listener<CashierBean> listener, Response.ErrorListener errorListener) { super(method, url, postBody, listener, errorListener); }
    public CashierBeanRequest(int method, String url, Map<String, String> paramsMap, Response.Listener<CashierBean> listener, Response.ErrorListener errorListener) { super(method, url, paramsMap, listener, errorListener); }
    /**
     * Exits the whole SDK instead of retrying, so the calling app receives NEEDLOGON.
     */
    @Override public void onLoginRequired() { SDKUtils.exitSDK(SNPay.SDKResult.NEEDLOGON); }
    @Override public String getCashierName() { return cashierName; }
}
