/*
 * Adapts the kernel's cashier request to the recharge flow by overriding two superclass hooks,
 * while every constructor passes its arguments straight through unchanged. getCashierName supplies
 * a fixed session-expired text, and onLoginRequired ends the SDK with the NEEDLOGON result.
 */
package com.mivaro.mobile.rechargepaysdk.pay.common.net;

import com.android.volley.Response;
import com.mivaro.mobile.paysdk.kernel.utils.net.model.CashierBean;
import com.mivaro.mobile.paysdk.pay.SNPay;
import com.mivaro.mobile.paysdk.pay.common.utils.SDKUtils;

import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;

public class CashierBeanRequest extends com.mivaro.mobile.paysdk.kernel.utils.net.CashierBeanRequest {
    /**
     * Public and non-final, so callers may replace the text; getCashierName returns whatever value
     * it holds at call time.
     */
    public String expiredMessage = "充值收银台会话失效";

    public CashierBeanRequest(int method, String url, String request, Response.Listener<CashierBean> listener,
                              Response.ErrorListener errorListener) {
        super(method, url, request, listener, errorListener);
    }

    public CashierBeanRequest(int method, String url, Map<String, String> request, Response.Listener<CashierBean> listener,
                              Response.ErrorListener errorListener) {
        super(method, url, request, listener, errorListener);
    }

    public CashierBeanRequest(String url, List<NameValuePair> nameValuePairList, Response.Listener<CashierBean> listener,
                              Response.ErrorListener errorListener) {
        super(url, nameValuePairList, listener, errorListener);
    }

    public CashierBeanRequest(String url, Response.Listener<CashierBean> listener, Response.ErrorListener errorListener) {
        super(url, listener, errorListener);
    }

    @Override
    public String getCashierName() {
        return expiredMessage;
    }

    /**
     * Exits the whole SDK with NEEDLOGON instead of handling login inside this request.
     */
    @Override
    public void onLoginRequired() {
        SDKUtils.exitSDK(SNPay.SDKResult.NEEDLOGON);
    }
}
