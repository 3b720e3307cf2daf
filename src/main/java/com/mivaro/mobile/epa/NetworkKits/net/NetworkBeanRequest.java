/*
 * Sends a Volley request and turns its JSON reply into a NetworkBean. By default the body is
 * form-encoded, the request gets one 15-second attempt, and a per-request UUID is sent as the
 * uniqueFlag header. Constructors with no body choose GET and those with a String body choose
 * POST; the UomBean variants also turn on tracking. parseNetworkResponse checks the headers for a
 * login flag or an encryptType, decodes the body and, for urls picked by CheckSignInterfaceUtil,
 * passes the JSON through its parseData first. deliverResponse hands the bean to the listener,
 * then reports its code and message to UomUtil.
 */
package com.mivaro.mobile.epa.NetworkKits.net;

import android.text.TextUtils;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.JsonRequest;
import com.mivaro.mobile.epa.NetworkKits.net.basic.NetworkBean;
import com.mivaro.mobile.epa.NetworkKits.net.basic.UomBean;
import com.mivaro.mobile.epa.NetworkKits.net.other.LogUtils;
import com.mivaro.mobile.epa.NetworkKits.net.util.CheckSignInterfaceUtil;
import com.mivaro.mobile.epa.kits.utils.StringUtil;
import com.mivaro.mobile.epa.NetworkKits.net.util.UomUtil;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class NetworkBeanRequest extends JsonRequest<NetworkBean> {

    /**
     * 表示html表单类型请求
     */
    public static final String formContentType = String.format("application/x-www-form-urlencoded; charset=%s", "utf-8");

    public String url;

    public HashMap<String, String> headers;

    /**
     * 用于标记同一请求
     */
    public String uniqueFlag;

    public String bodyContentType = formContentType;

    public UomBean uomObject;

    /**
     * Set to true by the UomBean constructors and by setUomObject, even when the given UomBean is
     * null; deliverResponse passes it to UomUtil.uomHandle along with uomObject.
     */
    public boolean uomEnabled;

    public NetworkBeanRequest(String url, Response.Listener<NetworkBean> listener, Response.ErrorListener errorListener) {
        this(Method.GET, url, null, listener, errorListener);
    }

    public NetworkBeanRequest(String url, UomBean uomBean, Response.Listener<NetworkBean> listener, Response.ErrorListener errorListener) {
        this(Method.GET, url, null, uomBean, listener, errorListener);
    }

    public NetworkBeanRequest(String url, String requestBody, Response.Listener<NetworkBean> listener, Response.ErrorListener errorListener) {
        this(Method.POST, url, requestBody, listener, errorListener);
    }

    public NetworkBeanRequest(String url, String requestBody, UomBean uomBean, Response.Listener<NetworkBean> listener, Response.ErrorListener errorListener) {
        this(Method.POST, url, requestBody, uomBean, listener, errorListener);
    }

    public NetworkBeanRequest(int method, String url, String requestData, Response.Listener<NetworkBean> listener, Response.ErrorListener errorListener) {
        super(method, url, requestData, listener, errorListener);
        this.url = url;
        // Volley's DefaultRetryPolicy with a 15000 ms timeout, 0 retries and a 1.0 backoff
        // multiplier, so each request gets a single 15-second attempt.
        setRetryPolicy(new DefaultRetryPolicy(15 * 1000, 0, 1.0f));
        // A fresh random UUID for each instance, so two requests with the same url and body still
        // send different uniqueFlag headers.
        uniqueFlag = UUID.randomUUID().toString();
    }

    public NetworkBeanRequest(int method, String url, String requestBody, UomBean uomBean, Response.Listener<NetworkBean> listener, Response.ErrorListener errorListener) {
        this(method, url, requestBody, listener, errorListener);
        uomObject = uomBean;
        uomEnabled = true;
    }

    @Override
    public String getBodyContentType() {
        // A null or empty value, for example after setBodyType(null), is reset here, so Volley
        // never receives an empty content type.
        if (TextUtils.isEmpty(bodyContentType)) {
            bodyContentType = formContentType;
        }
        return bodyContentType;
    }

    public void setBodyType(String bodyContentType) {
        this.bodyContentType = bodyContentType;
    }

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        // The map is created lazily and shared with setHeaders, so caller headers and the
        // uniqueFlag entry end up in one map.
        if (headers == null) {
            headers = new HashMap<String, String>();
        }
        // Written on every call, after any caller headers were merged. A "uniqueFlag" key passed
        // to setHeaders is therefore overwritten by the field's value: setHeaders with uniqueFlag
        // "x" still sends the UUID.
        if (!TextUtils.isEmpty(uniqueFlag)) {
            headers.put("uniqueFlag", uniqueFlag);
        }
        return headers;
    }

    public void setHeaders(Map<String, String> headers) {
        if (this.headers == null) {
            this.headers = new HashMap<String, String>();
        }
        this.headers.putAll(headers);
    }

    public String getUniqueFlag() {
        // Makes a new UUID if the field was emptied directly, since setUniqueFlag refuses null and
        // empty values.
        if (TextUtils.isEmpty(uniqueFlag)) {
            uniqueFlag = UUID.randomUUID().toString();
        }
        return uniqueFlag;
    }

    public void setUniqueFlag(String uniqueFlag) {
        if (!TextUtils.isEmpty(uniqueFlag))
            this.uniqueFlag = uniqueFlag;
    }

    @Override
    public Response<NetworkBean> parseNetworkResponse(NetworkResponse response) {
        try {

            String encryptType = "";
            Map<String, String> mapHeader = response.headers;
            if (mapHeader != null) {
                Set<Map.Entry<String, String>> set = mapHeader.entrySet();
                for (Map.Entry<String, String> entry : set) {
                    String key = entry.getKey();
                    if (StringUtil.isEmptyOrNull(key)) {
                        continue;
                    }
                    // Exact, case-sensitive match on the header name. The body is not read; a
                    // synthetic bean with responseCode 5015 and the header name as its message is
                    // returned as a success.
                    if ("passport.login.flag".equals(key)) {
                        LogUtils.d("NetworkBeanRequest", "volley result: " + "passport.login.flag");
                        HashMap<String, String> mapRes = new HashMap<>();
                        mapRes.put("responseCode", "5015");
                        mapRes.put("responseMsg", "passport.login.flag");
                        JSONObject jsonObject = new JSONObject(mapRes);
                        NetworkBean rm = new NetworkBean(jsonObject);
                        return Response.success(rm, HttpHeaderParser.parseCacheHeaders(response));
                    }
                    // Matched ignoring case; without such a header, encryptType stays the empty
                    // string when handed to NetworkBean.
                    if ("encryptType".equalsIgnoreCase(key)) {
                        encryptType = entry.getValue();
                    }
                }
            }

            // The charset comes from Content-Type through HttpHeaderParser; an empty map stands in
            // for null headers so the parser is never given null.
            String jsonString = new String(response.data, HttpHeaderParser
                    .parseCharset(response.headers == null ? new HashMap<>(0) : response.headers));
            LogUtils.d("NetworkBeanRequest", "volley url: " + url + ", result:" + jsonString);
            JSONObject jsonObject = new JSONObject(jsonString);
            NetworkBean rm = null;
            // Only urls that querySignInterface reports have their JSON run through parseData with
            // the encryptType before wrapping; all other replies are wrapped as received.
            if (CheckSignInterfaceUtil.querySignInterface(url)) {
                LogUtils.d("NetworkBeanRequest", "check sign");
                JSONObject resp = CheckSignInterfaceUtil.parseData(jsonObject, encryptType);
                rm = new NetworkBean(resp, encryptType);
            } else {
                LogUtils.d("NetworkBeanRequest", "no need to check sign");
                rm = new NetworkBean(jsonObject, encryptType);
            }
            return Response.success(rm, HttpHeaderParser.parseCacheHeaders(response));
        } catch (UnsupportedEncodingException e) {
            // An unknown charset name or a body that is not a JSON object both become ParseError,
            // which VolleyErrorHelper.getMessage turns into its N601 message.
            return Response.error(new ParseError(e));
        } catch (JSONException je) {
            LogUtils.d("NetworkBeanRequest", je.toString());
            return Response.error(new ParseError(je));
        }
    }

    @Override
    public void deliverResponse(NetworkBean response) {
        // JsonRequest's delivery calls the listener first, so the listener also receives a null
        // response before the early return skips logging and tracking.
        super.deliverResponse(response);

        if (response == null) {
            return;
        } else {
            LogUtils.d("NetworkBeanRequest", "deliverResponse Code: " + response.getResponseCode() + ", Msg: " + response.getResponseMsg());
        }
        /**添加埋点信息**/
        UomUtil.uomHandle(uomEnabled, url, uomObject, response.getResponseCode(), response.getResponseMsg());
    }

    /**
     * Also enables tracking, so passing null still leaves uomEnabled true.
     */
    public void setUomObject(UomBean uomObject) {
        this.uomObject = uomObject;
        this.uomEnabled = true;
    }

}
