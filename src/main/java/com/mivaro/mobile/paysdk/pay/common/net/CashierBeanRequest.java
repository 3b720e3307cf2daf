/*
 * Parses cashier server responses for the main pay flow into CashierBean results and reports
 * business failures. parseNetworkResponse decodes the body with the header charset, stops with
 * NeedLogonError and exits the SDK when a session header is present, logs the response code, then
 * builds the CashierBean and passes it to reportBusinessError. reportBusinessError adds the
 * current activity's class name and sends a failure statistic only for codes other than "0000"
 * whose URL has a KernelConfig business entry. Every constructor also writes its URL into the
 * static requestUrl, so that field holds the URL of the most recently built request of this class.
 */
package com.mivaro.mobile.paysdk.pay.common.net;

import android.app.Activity;
import android.text.TextUtils;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.mivaro.mobile.paysdk.kernel.PayKernelApplication;
import com.mivaro.mobile.paysdk.kernel.config.KernelConfig;
import com.mivaro.mobile.paysdk.kernel.utils.LogUtils;
import com.mivaro.mobile.paysdk.kernel.utils.SnExceptionStatisticUtils;
import com.mivaro.mobile.paysdk.kernel.utils.SnStatisticUtils;
import com.mivaro.mobile.paysdk.kernel.utils.net.NeedLogonError;
import com.mivaro.mobile.paysdk.kernel.utils.net.model.CashierBean;
import com.mivaro.mobile.paysdk.pay.SDKBackStackManager;
import com.mivaro.mobile.paysdk.pay.SNPay;
import com.mivaro.mobile.paysdk.pay.common.utils.SDKUtils;

import java.io.UnsupportedEncodingException;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class CashierBeanRequest extends com.mivaro.mobile.paysdk.kernel.utils.net.CashierBeanRequest {
    public static String requestUrl = "";
    public CashierBeanRequest(int method, String url, Map<String, String> params,
                              Response.Listener<CashierBean> listener, Response.ErrorListener errorListener) {
        super(method, url, params, listener, errorListener);
        requestUrl = url;
    }

    public CashierBeanRequest(int method, String url, String requestBody, Response.Listener<CashierBean> listener,
                              Response.ErrorListener errorListener) {
        super(method, url, requestBody, listener, errorListener);
        requestUrl = url;
    }

    public CashierBeanRequest(String url, Response.Listener<CashierBean> listener,
                              Response.ErrorListener errorListener) {
        super(url, listener, errorListener);
        requestUrl = url;
    }

    public CashierBeanRequest(String url, List<NameValuePair> requestBodies,
                              Response.Listener<CashierBean> listener, Response.ErrorListener errorListener) {
        super(url, requestBodies, listener, errorListener);
        requestUrl = url;
    }

    @Override
    public Response<CashierBean> parseNetworkResponse(NetworkResponse response) {
        try {
            String jsonString = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
            //判断session是否失效，如果失效
            for (Map.Entry<String, String> header : response.headers.entrySet()) {
                // Only header names are compared, and only when a listener is set; the first
                // matching header ends parsing.
                if ((header.getKey().equals("passport.login.flag") || header.getKey().equals("sdk.session.timeout"))
                        && getCashierBeanListener() != null) {
                    CashierBean cashierBean = new CashierBean();
                    cashierBean.setResponseCode("5015");
                    cashierBean.setResponseMsg("支付收银台会话失效>>>" + jsonString);
                    // 上报业务错误
                    reportBusinessError(cashierBean);

                    // Cookies are added only to the statistic message, as body + ">>>" + cookies,
                    // and never to the returned error.
                    String errorMsgCookie = jsonString;
                    if (PayKernelApplication.getCookies() != null) {
                        errorMsgCookie += ">>>" + PayKernelApplication.getCookies();
                    }
                    LogUtils.d("支付收银台会话失效 passport need login");
                    SnStatisticUtils.log("支付收银台会话失效", header.getKey(), "" + header.getValue(), "" + errorMsgCookie);
                    onLoginRequired();
                    return Response.error(new NeedLogonError());
                }
            }

            JSONObject json = new JSONObject(jsonString);
            // The code is logged alone for "0000" and as code-dash-message otherwise; optString
            // gives empty text for absent fields instead of throwing.
            LogUtils.d("CashierBeanRequest-paysdk", "response result: " + json.optString("responseCode") + (!TextUtils.equals("0000", json.optString("responseCode")) ? "-" + json.optString("responseMsg") : ""));
            // A missing responseCode reads as empty text, which also counts as a failure here and
            // is logged with the request URL.
            if (!TextUtils.equals("0000", json.optString("responseCode"))) {
                SnStatisticUtils.log("CashierBeanRequest-paysdk", "response result: url: " + getUrl() + ", " + json.optString("responseCode") + "-" + json.optString("responseMsg"));
            }

            // The "5016" bean is built only to be reported; the request itself succeeds with a
            // null result.
            if (json.has("responseData") && json.get("responseData") == null) {
                CashierBean cashierBean = new CashierBean();
                cashierBean.setResponseCode("5016");
                cashierBean.setResponseMsg("服务器返回responseData为null");
                // 上报业务错误
                reportBusinessError(cashierBean);
                return Response.success(null, HttpHeaderParser.parseCacheHeaders(response));
            } else {
                CashierBean cashierBean = new CashierBean(json);
                // 上报业务错误
                reportBusinessError(cashierBean);
                return Response.success(cashierBean, HttpHeaderParser.parseCacheHeaders(response));
            }
        } catch (UnsupportedEncodingException e) {
            return Response.error(new ParseError(e));
        } catch (JSONException je) {
            return Response.error(new ParseError(je));
        }
    }

    @Override
    public void onLoginRequired() {
        // Exits the SDK with a NEEDLOGON result; it runs while parsing, before the error listener
        // receives NeedLogonError.
        SDKUtils.exitSDK(SNPay.SDKResult.NEEDLOGON);
    }

    /**
     * 上报业务错误
     */
    public final void reportBusinessError(CashierBean cashierBean) {
        // Lookup uses this request's own URL (getUrl()), not the static requestUrl.
        String curUrl = getUrl();
        if (!"0000".equals(cashierBean.getResponseCode())) {
            String responseCode = cashierBean.getResponseCode();
            String responseMsg = cashierBean.getResponseMsg();
            String className = "";
            // The class name stays empty when no activity is tracked, and the failure is still
            // reported.
            Activity activity = SDKBackStackManager.getInstance().getCurrActivity();
            if (null != activity) {
                String name = activity.getClass().getName();
                className = name;
            }
            // URLs with no business entry are not reported at all.
            KernelConfig.BusiErrObj busiErrObj = KernelConfig.getBusiErrObj(curUrl);
            if(null != busiErrObj){
                // The reported code joins the entry's code and the server code with an underscore,
                // for example "E01" and "1001" give "E01_1001".
                String errCode = busiErrObj.getErrCode() + "_" + responseCode;
                SnExceptionStatisticUtils.fail(busiErrObj.getBusinessName(), className, curUrl, errCode, responseMsg, "", "2");
            }
        }
    }
}
