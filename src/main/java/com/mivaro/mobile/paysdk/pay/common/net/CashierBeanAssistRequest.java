/*
 * Parses cashier server responses for the assist flow into CashierBean results, on top of the
 * kernel CashierBeanRequest. Each body is decoded with the charset named in its headers and
 * logged. A session header ends the assist SDK through onLoginRequired and fails the request with
 * NeedLogonError before the body is parsed as JSON. Otherwise the JSON becomes a CashierBean with
 * cache headers taken from the response, and decoding or JSON failures come back as ParseError.
 */
package com.mivaro.mobile.paysdk.pay.common.net;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.mivaro.mobile.paysdk.kernel.utils.LogUtils;
import com.mivaro.mobile.paysdk.kernel.utils.SnStatisticUtils;
import com.mivaro.mobile.paysdk.kernel.utils.net.NeedLogonError;
import com.mivaro.mobile.paysdk.kernel.utils.net.model.CashierBean;
import com.mivaro.mobile.paysdk.pay.SNPayAssist;
import com.mivaro.mobile.paysdk.pay.common.utils.SDKUtils;

import java.io.UnsupportedEncodingException;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class CashierBeanAssistRequest extends com.mivaro.mobile.paysdk.kernel.utils.net.CashierBeanRequest {

    public CashierBeanAssistRequest(int method, String url, Map<String, String> params,
                                    Response.Listener<CashierBean> listener, Response.ErrorListener errorListener) {
        super(method, url, params, listener, errorListener);
    }

    public CashierBeanAssistRequest(int method, String url, String requestBody, Response.Listener<CashierBean> listener,
                                    Response.ErrorListener errorListener) {
        super(method, url, requestBody, listener, errorListener);
    }

    public CashierBeanAssistRequest(String url, Response.Listener<CashierBean> listener,
                                    Response.ErrorListener errorListener) {
        super(url, listener, errorListener);
    }

    public CashierBeanAssistRequest(String url, List<NameValuePair> requestBodies,
                                    Response.Listener<CashierBean> listener, Response.ErrorListener errorListener) {
        super(url, requestBodies, listener, errorListener);
    }

    @Override
    public Response<CashierBean> parseNetworkResponse(NetworkResponse response) {
        try {
            String jsonString = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
            LogUtils.d("volley network result", jsonString);
            //判断session是否失效，如果失效
            for (Map.Entry<String, String> header : response.headers.entrySet()) {
                if ((header.getKey().equals("passport.login.flag") || header.getKey().equals("sdk.session.timeout"))
                        && getCashierBeanListener() != null) {
                    CashierBean cashierBean = new CashierBean();
                    cashierBean.setResponseCode("5015");
                    cashierBean.setResponseMsg("支付收银台会话失效>>" + jsonString);
                    LogUtils.d("请求会话失效 passport need login");
                    SnStatisticUtils.log("请求会话失效", header.getKey(), "" + header.getValue(), "" + jsonString);
                    // This runs on the parse path, before Volley delivers the NeedLogonError to
                    // the error listener, so the SDK exit happens first.
                    onLoginRequired();
                    return Response.error(new NeedLogonError());
                }

            }

            JSONObject json = new JSONObject(jsonString);
            // When responseData is present but reads as null the request still succeeds, with a
            // null result, so the success listener must handle a null CashierBean.
            if (json.has("responseData") && json.get("responseData") == null) {
                CashierBean cashierBean = new CashierBean();
                cashierBean.setResponseCode("5016");
                cashierBean.setResponseMsg("服务器返回responseData为null");
                return Response.success(null, HttpHeaderParser.parseCacheHeaders(response));
            } else {
                return Response.success(new CashierBean(json), HttpHeaderParser.parseCacheHeaders(response));
            }
        } catch (UnsupportedEncodingException e) {
            return Response.error(new ParseError(e));
        } catch (JSONException je) {
            return Response.error(new ParseError(je));
        }
    }

    @Override
    public void onLoginRequired() {
        // Ends the assist SDK with a TIMEOUT result, where the main pay request reports NEEDLOGON
        // instead.
        SDKUtils.exitAssistSDK(SNPayAssist.SDKResult.TIMEOUT);
    }
}
