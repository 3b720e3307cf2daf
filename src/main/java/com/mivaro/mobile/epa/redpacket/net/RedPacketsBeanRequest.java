/*
 * An EpaBeanRequest that declares a JSON content type and attaches extra headers from the group
 * red-packet configuration. Every constructor path reads dySign and, if it is non-empty, adds it
 * URL-encoded as UTF-8. Only the constructor that takes a request body also adds sdkversion and
 * accountNo, and only when sdkVersion is non-empty. The short constructors delegate: URL plus
 * listeners becomes a GET with no parameter map, and the form with a body string becomes a POST.
 * The configuration values are read once, at construction.
 */
package com.mivaro.mobile.epa.redpacket.net;

import android.text.TextUtils;
import android.util.Log;

import com.android.volley.AuthFailureError;
import com.android.volley.Response;
import com.mivaro.mobile.epa.NetworkKits.net.EpaBeanRequest;
import com.mivaro.mobile.epa.NetworkKits.net.basic.EPABean;
import com.mivaro.mobile.epa.kits.utils.LogUtils;
import com.mivaro.mobile.epa.redpacket.config.AccountNoConfig;
import com.mivaro.mobile.epa.redpacket.model.MyGroupRedPacketsConfig;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;

public class RedPacketsBeanRequest extends EpaBeanRequest {
    /**
     * Shared by the URL encoding of dySign and the content-type string below.
     */
    private static final String PROTOCOL_CHARSET = "UTF-8";
    private static final String PROTOCOL_CONTENT_TYPE =
            String.format("application/json; charset=%s", PROTOCOL_CHARSET);

    /**
     * List-based form: only the dySign header is added here, never sdkversion or accountNo.
     */
    public RedPacketsBeanRequest(String url, List<NameValuePair> nameValuePairs,
                                 Response.Listener<EPABean> listener, Response.ErrorListener errorListener) {
        super(url, nameValuePairs, listener, errorListener);
        String dySign = MyGroupRedPacketsConfig.getMyGroupRedPacketsConfig().dySign;
        final HashMap<String, String> headersMap = new HashMap<String, String>();
        if (!TextUtils.isEmpty(dySign)) {
            try {
                // URLEncoder.encode declares a checked exception for unknown charsets, hence the
                // catch. On failure dySign is left out and construction continues.
                headersMap.put("dySign", URLEncoder.encode(dySign, "UTF-8"));
            } catch (Exception e) {
                LogUtils.logException(e);
            }
        }
        // Called even with an empty map, so a request without dySign still gets an empty header
        // map set.
        setHeaders(headersMap);
    }

    public RedPacketsBeanRequest(String url,
                                 Response.Listener<EPABean> listener, Response.ErrorListener errorListener) {
        // The null sits in the Map position, so this resolves to the (int, String, Map, ...)
        // constructor, giving a GET with no parameters.
        this(com.android.volley.Request.Method.GET, url, null, listener, errorListener);
    }

    public RedPacketsBeanRequest(int method, String url, Map<String, String> nameValuePairs,
                                 Response.Listener<EPABean> listener, Response.ErrorListener errorListener) {
        super(method, url, nameValuePairs, listener, errorListener);
        String dySign = MyGroupRedPacketsConfig.getMyGroupRedPacketsConfig().dySign;
        final HashMap<String, String> headersMap = new HashMap<String, String>();
        if (!TextUtils.isEmpty(dySign)) {
            try {
                headersMap.put("dySign", URLEncoder.encode(dySign, "UTF-8"));
            } catch (Exception e) {
                LogUtils.logException(e);
            }
        }
        setHeaders(headersMap);
    }


    public RedPacketsBeanRequest(String url, Response.Listener<EPABean> listener, Response.ErrorListener errorListener,
                                 String requestBody) {
        // Used by the publish and pay-result helpers: a POST carrying the caller's JSON body
        // string.
        this(com.android.volley.Request.Method.POST, url, listener, errorListener, requestBody);
    }

    public RedPacketsBeanRequest(int method, String url, Response.Listener<EPABean> listener, Response.ErrorListener errorListener,
                                 String requestBody) {
        super(method, url, listener, errorListener, requestBody);
        String dySign = MyGroupRedPacketsConfig.getMyGroupRedPacketsConfig().dySign;
        // sdkVersion gates both the sdkversion and the accountNo header; with an empty version
        // neither is sent, although accountNo does not depend on it.
        String sdkVersion = MyGroupRedPacketsConfig.getMyGroupRedPacketsConfig().sdkVersion;
        final HashMap<String, String> headersMap = new HashMap<String, String>();
        if (!TextUtils.isEmpty(dySign)) {
            try {
                headersMap.put("dySign", URLEncoder.encode(dySign, "UTF-8"));
            } catch (Exception e) {
                LogUtils.logException(e);
            }
        }
        if (!TextUtils.isEmpty(sdkVersion)) {
            try {
                Log.e("sdkVersion", sdkVersion + url);
                headersMap.put("sdkversion", sdkVersion);
                headersMap.put("accountNo", AccountNoConfig.ACCOUNT_NO);
            } catch (Exception e) {
                LogUtils.logException(e);
            }
        }
        setHeaders(headersMap);
    }

    /**
     * @return postBody类型
     */
    @Override
    public String getPostBodyContentType() {
        // Both content-type methods return "application/json; charset=UTF-8", so the body is
        // declared as JSON under either Volley accessor.
        return PROTOCOL_CONTENT_TYPE;
    }

    /**
     * @Desc ：Content-Type
     */
    @Override
    public String getBodyContentType() {
        return PROTOCOL_CONTENT_TYPE;
    }

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        // Returns the superclass's header map unchanged.
        Map<String, String> headers = super.getHeaders();
        return headers;
    }

}
