/*
 * Volley request that sends a form-encoded body with fixed client headers and a device token, and
 * parses each reply into a ResponseBean2. A reply with a "5015" code, or with the login-flag
 * header, is held back when autoLogin is set: a LoginController listener is registered and a trust
 * login is started. If that login succeeds, a copy with autoLogin off is queued. Other replies go
 * straight to the success listener.
 */
package com.mivaro.epa_plugin.net;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.JsonRequest;
import com.mivaro.epa_plugin.EpaPluginConfig;
import com.mivaro.epa_plugin.login.LoginController;
import com.mivaro.epa_plugin.net.useragent.UserAgentProvider;
import com.mivaro.epa_plugin.net.response.ResponseBean2;
import com.mivaro.epa_plugin.utils.Logger;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.http.NameValuePair;
import org.apache.http.client.utils.URLEncodedUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class PluginRequest extends JsonRequest {

    public static final String FORM_CONTENT_TYPE = String.format(
            "application/x-www-form-urlencoded; charset=%s", "utf-8"); // 设置编码;

    /**
     * A request rebuilt after login sets this to false, so a second "5015" reply is delivered
     * instead of starting another login.
     */
    public boolean autoLogin = true;

    /**
     * These copies of the constructor arguments let handleResponse build an identical request for
     * the resend.
     */
    public int method;
    public String url;
    public Response.Listener<ResponseBean2> successListener;
    public Response.ErrorListener errorListener;
    public String body;

    public PluginRequest(String url, Response.Listener<ResponseBean2> listener,
                         Response.ErrorListener errorListener) {
        this(Method.GET, url, null, listener, errorListener);
    }

    public PluginRequest(String url, List<NameValuePair> params,
                         Response.Listener<ResponseBean2> listener, Response.ErrorListener errorListener) {
        // The params go into the URL query, so this GET request has no body.
        this(Method.GET, appendQuery(url, params), null, listener, errorListener);
    }

    public PluginRequest(int method, String url, Map<String, String> params,
                         Response.Listener<ResponseBean2> listener, Response.ErrorListener errorListener) {
        // A null or empty map gives a null body.
        this(method, url, listener, errorListener, encodeParams(params));
    }


    public PluginRequest(int method, String url, Response.Listener<ResponseBean2> successListener,
                         Response.ErrorListener errorListener, String body) {
        super(method, url, body, successListener, errorListener);
        this.method = method;
        this.url = url;
        this.successListener = successListener;
        this.errorListener = errorListener;
        this.body = body;

        Logger.logDebug("url", url);
        // A 30-second timeout, zero retries and backoff multiplier 1, so a slow request fails once
        // rather than being sent again.
        setRetryPolicy(new DefaultRetryPolicy(30000, 0, 1));
    }


    public static String appendQuery(String url, List<NameValuePair> params) {
        // Example: "/q" with the single pair x=1 gives "/q?x=1"; an empty list gives "/q?".
        return url + "?" + URLEncodedUtils.format(params, "UTF-8");
    }

    public static String encodeParams(Map<String, String> params) {
        if (params != null && params.size() > 0) {
            StringBuilder encodedParams = new StringBuilder();
            try {
                for (Map.Entry<String, String> entry : params.entrySet()) {
                    encodedParams.append(URLEncoder.encode(entry.getKey(), "UTF-8"));
                    encodedParams.append('=');
                    // Key and value are both URL-encoded, and every pair, the last one included,
                    // is followed by "&": {a=1, b=2} gives "a=1&b=2&".
                    encodedParams.append(URLEncoder.encode(entry.getValue(), "UTF-8"));
                    encodedParams.append('&');

                    Logger.logDebug("url", entry.getKey() + " = " + entry.getValue());
                }
                return encodedParams.toString();
            } catch (UnsupportedEncodingException e) {
                throw new RuntimeException("Encoding not supported: " + "UTF-8", e);
            }
        } else {
            return null;
        }
    }


    @Override
    public void deliverResponse(Object response) {
        // Because JsonRequest is used as a raw type, Volley hands over an Object; it is always the
        // ResponseBean2 that parseNetworkResponse built.
        handleResponse((ResponseBean2) response);
    }

    @Override
    public String getBodyContentType() {
        // Marks the body as form data instead of JsonRequest's JSON type.
        return FORM_CONTENT_TYPE;
    }

    @Override
    public Map<String, String> getHeaders() {
        Map<String, String> headers = new LinkedHashMap<>();

        headers.put("User-Agent", UserAgentProvider.getUserAgent());
        headers.put("eppUserAgent", UserAgentProvider.getUserAgent());
        headers.put("eppVersion", "3.14.1");
        headers.put("SNYifubaoPlugin", "3.14.1");
        headers.put("terminalType", "SN_ANDROID");
        headers.put("et", "1");
        headers.put("appToken", LoginController.getInstance().getDeviceInfo());

        return headers;
    }


    @Override
    public Response<ResponseBean2> parseNetworkResponse(NetworkResponse response) {
        String jsonString;

        try {
            // a passport.login.flag header means the session is no longer logged in
            Set<Map.Entry<String, String>> set = response.headers.entrySet();
            for (Map.Entry<String, String> entry : set) {
                // Only the header's presence counts, and its key is compared case-sensitively; the
                // body is not read, and a synthetic "5015" response lets handleResponse treat the
                // reply as not logged in.
                if (entry.getKey().equals("passport.login.flag")) {
                    ResponseBean2 responseBeanNew = new ResponseBean2(new JSONObject());
                    responseBeanNew.setResponseCode("5015");
                    LoginController.loggedIn = false;
                    return Response.success(responseBeanNew, HttpHeaderParser.parseCacheHeaders(response));
                }
            }

            // The body is decoded with the charset from the response headers, and a body that is
            // not a JSON object becomes a ParseError.
            jsonString = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
            JSONObject jsonAll = new JSONObject(jsonString);

            return Response.success(new ResponseBean2(jsonAll), HttpHeaderParser.parseCacheHeaders(response));
        } catch (UnsupportedEncodingException e) {
            return Response.error(new ParseError(e));
        } catch (JSONException je) {
            return Response.error(new ParseError(je));
        }

    }


    public void handleResponse(ResponseBean2 json) {

        // Without a success listener the response is dropped, and no login retry happens.
        if (successListener != null) {

            // on "not logged in", resend the request once after a successful login
            if (autoLogin && "5015".equals(json.getResponseCode())) {
                LoginController.getInstance().addLoginListener(new LoginController.LoginResultListener() {
                    @Override
                    public void onLogin(boolean success) {
                        if (success) {
                            // The resend reuses the same listeners, so the caller sees one
                            // outcome; a failed login reaches the error listener as a ParseError.
                            PluginRequest request = new PluginRequest(method, url, successListener, errorListener, body);
                            request.autoLogin = false;
                            VolleyRequestController.getInstance().addToRequestQueue(request);
                        } else {
                            if (errorListener != null) {
                                errorListener.onErrorResponse(new ParseError());
                            }
                        }
                    }
                });
                // With loggedIn just cleared, only loginPending decides below: several "5015"
                // replies each add a listener, but only the first one starts a trust login.
                LoginController.loggedIn = false;
                if (!LoginController.loginPending && !LoginController.loggedIn) {
                    LoginController.loginPending = true;
                    LoginController.getInstance().toTrustLogin(EpaPluginConfig.getContext());
                }
            } else {
                successListener.onResponse(json);
            }
        }
    }
}
