/*
 * Volley request that talks to a cashier endpoint and turns its JSON reply into a CashierBean.
 * Every constructor ends in the five-argument one. A NameValuePair list is folded into a GET URL
 * query string, while a Map becomes a form body through paramsToString, which appends an
 * HMAC-SHA256 signature when the server switch returns "1". parseNetworkResponse first checks the
 * response headers for a login or session-timeout flag and fails with NeedLogonError if one is
 * present; otherwise it parses the body as JSON.
 */
package com.mivaro.mobile.paysdk.kernel.utils.net;

import android.text.TextUtils;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.JsonRequest;
import com.mivaro.mobile.epa.kits.common.Environment_Config;
import com.mivaro.mobile.epaencryption.SignEncrypt;
import com.mivaro.mobile.paysdk.kernel.PayKernelApplication;
import com.mivaro.mobile.paysdk.kernel.utils.FunctionUtils;
import com.mivaro.mobile.paysdk.kernel.utils.LogUtils;
import com.mivaro.mobile.paysdk.kernel.utils.PaySwitchUtil;
import com.mivaro.mobile.paysdk.kernel.utils.SnStatisticUtils;
import com.mivaro.mobile.paysdk.kernel.utils.ZLNetworkUtil;
import com.mivaro.mobile.paysdk.kernel.utils.net.model.CashierBean;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.client.utils.URLEncodedUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class CashierBeanRequest extends JsonRequest<CashierBean> {

    /**
     * Resolves to "application/x-www-form-urlencoded; charset=utf-8", matching the
     * key=value&key=value body that paramsToString builds.
     */
    public static final String formContentType = String.format("application/x-www-form-urlencoded; charset=%s", "utf-8");
    /**
     * Returned by getCashierName and used as the label for the login-required log and statistics
     * call in parseNetworkResponse.
     */
    public String cashierName = "收银台会话失效";
    /**
     * Kept here as well as in the superclass so that getCashierBeanListener can expose it.
     */
    public Response.Listener<CashierBean> listener;

    public CashierBeanRequest(String url, List<NameValuePair> params, Response.Listener<CashierBean> listener, Response.ErrorListener errorListener) {
        // Parameters go only into the URL and the body is empty; for example, url "pay" with a=1
        // and b=2 becomes "pay?a=1&b=2".
        this(buildUrl(url, params), listener, errorListener);
    }

    public CashierBeanRequest(String url, Response.Listener<CashierBean> listener, Response.ErrorListener errorListener) {
        this(Method.GET, url, "", listener, errorListener);
    }

    public CashierBeanRequest(int method, String url, Map<String, String> params, Response.Listener<CashierBean> listener, Response.ErrorListener errorListener) {
        // A null or empty map yields a null body.
        this(method, url, paramsToString(params), listener, errorListener);
    }

    public static void logParams(Map<String, String> params) {
        // Any exception during logging is caught and logged, so building the request body is never
        // aborted by it.
        try {
            //打印请求参数
            if (!params.isEmpty()) {
                StringBuilder buffer = new StringBuilder();
                for (Iterator<Map.Entry<String, String>> iterator = params.entrySet().iterator(); iterator.hasNext(); ) {
                    Map.Entry<String, String> entry = iterator.next();
                    buffer.append(entry.getKey() + ":" + entry.getValue());
                    if (iterator.hasNext()) {
                        buffer.append(',');
                    }
                }
                String b = buffer.toString();
                LogUtils.d("CashierBeanRequest", "request data1: " + b);
            }
        } catch (Exception e) {
            LogUtils.logException(e);
        }
    }

    public static String computeSignature(String signingStr) {
        // The HMAC key is the text of the current network environment setting, and the hex result
        // is lowercased before it is sent.
        String hmacSHA256 = SignEncrypt.signWithHmac("HmacSHA256", signingStr, Environment_Config.mNetType.getText());
        return hmacSHA256.toLowerCase();
    }

    public static String buildUrl(String url, List<NameValuePair> params) {
        // An empty list still appends "?", so the URL ends in a bare question mark.
        return new StringBuilder(url).append("?").append(URLEncodedUtils.format(params, "UTF-8")).toString();
    }

    public static String paramsToString(Map<String, String> params) {
        if (params != null && params.size() > 0) {
            logParams(params);
            if ("1".equals(PaySwitchUtil.getSignatureServerConfig())) {
                // In the signed branch, the body comes from sortSignParam, while a separate string
                // from sortUrlDecodeSignParam is what gets signed. The signature is appended as
                // the last field.
                FunctionUtils functionUtils = new FunctionUtils();
                String paramsString = functionUtils.sortSignParam(params);
                String encodeParamsString = functionUtils.sortUrlDecodeSignParam(params);
                String signature = computeSignature(encodeParamsString);
                paramsString = paramsString + "&signature=" + signature;
                return paramsString;
            } else {
                // In the unsigned branch, values are written as-is, without URL encoding, in the
                // map's iteration order; for example, {a=1, b=2} gives "a=1&b=2".
                StringBuilder encodedParams = new StringBuilder();
                for (Iterator<Map.Entry<String, String>> iter = params.entrySet().iterator(); iter
                        .hasNext(); ) {
                    Map.Entry<String, String> entry = iter.next();
                    encodedParams.append(entry.getKey());
                    encodedParams.append('=');
                    encodedParams.append(entry.getValue());
                    if (iter.hasNext()) {
                        encodedParams.append('&');
                    }
                }
                String s = encodedParams.toString();
                LogUtils.d("CashierBeanRequest", "request data2: " + s);
                return s;
            }
        }
        // Reached when params is null or empty.
        return null;
    }

    @Override
    public String getBodyContentType() {
        return formContentType;
    }

    public Response.Listener<CashierBean> getCashierBeanListener() {
        return listener;
    }

    public String getCashierName() {
        return cashierName;
    }

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        Map<String,String> header = new HashMap<>();
        // Outside the EPA case the map stays empty, so no custom headers are sent.
        if(PayKernelApplication.isEpa()) {
            header.put("User-Agent", ZLNetworkUtil.getUserAgent());
            header.put("eppUserAgent", ZLNetworkUtil.getUserAgent());
        }
        return header;
    }

    public CashierBeanRequest(int method, String url, String params, Response.Listener<CashierBean> listener, Response.ErrorListener errorListener) {
        super(method, url, params, listener, errorListener);
        this.listener = listener;
        LogUtils.d("CashierBeanRequest", "request url: " + url);
        // Uses a 10000 ms timeout, 0 retries and a backoff multiplier of 1.0, so one timeout fails
        // the request at once.
        setRetryPolicy(new DefaultRetryPolicy(10000, 0, 1.0f));
    }

    /**
     * Empty hook that parseNetworkResponse calls just before returning NeedLogonError; subclasses
     * can override it to react to an expired session.
     */
    public void onLoginRequired() {

    }

    @Override
    public Response<CashierBean> parseNetworkResponse(NetworkResponse response) {
        try {
            // The charset comes from the Content-Type header; Volley falls back to ISO-8859-1 when
            // none is given.
            String jsonString = new String(response.data,
                    HttpHeaderParser.parseCharset(response.headers));
            //取出passport的返回头
            for (Map.Entry<String, String> entry : response.headers.entrySet()) {
                // The mere presence of either key triggers the logon error, whatever its value;
                // keys are matched case-sensitively.
                if (entry.getKey().equals("passport.login.flag") || entry.getKey().equals("sdk.session.timeout")) {
                    LogUtils.d("CashierBeanRequest", getCashierName() + " passport need login");
                    SnStatisticUtils.log(getCashierName(), entry.getKey(), "" + entry.getValue(), "" + jsonString);
                    onLoginRequired();
                    return Response.error(new NeedLogonError());
                }
            }

            JSONObject object = new JSONObject(jsonString);
            // The response message is logged only when the response code is not "0000".
            LogUtils.d("CashierBeanRequest", "response result: " + object.optString("responseCode") + (!TextUtils.equals("0000", object.optString("responseCode")) ? "-" + object.optString("responseMsg") : ""));
            if (object.has("responseData") && object.get("responseData") == null)
                return Response.success(null, HttpHeaderParser.parseCacheHeaders(response));
            else
                return Response.success(new CashierBean(object), HttpHeaderParser.parseCacheHeaders(response));
        } catch (UnsupportedEncodingException e) {
            // Decoding and JSON failures both reach the error listener as a ParseError.
            return Response.error(new ParseError(e));
        } catch (JSONException je) {
            return Response.error(new ParseError(je));
        }
    }

}
