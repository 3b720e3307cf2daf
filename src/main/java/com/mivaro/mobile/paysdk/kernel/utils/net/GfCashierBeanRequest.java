package com.mivaro.mobile.paysdk.kernel.utils.net;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.JsonRequest;
import com.mivaro.mobile.paysdk.kernel.PayKernelApplication;
import com.mivaro.mobile.paysdk.kernel.utils.LogUtils;
import com.mivaro.mobile.paysdk.kernel.utils.ZLNetworkUtil;
import com.mivaro.mobile.paysdk.kernel.utils.net.model.GFCashierBean;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * A form POST to the finance gateway ("gf" services) whose JSON reply becomes a {@link GFCashierBean}.
 * The values are sent as the callers give them (they encode them themselves).
 */
public class GfCashierBeanRequest extends JsonRequest<GFCashierBean> {

    public static final String formContentType = "application/x-www-form-urlencoded; charset=utf-8";

    public GfCashierBeanRequest(int method, String url, Map<String, String> params,
                                Response.Listener<GFCashierBean> listener, Response.ErrorListener errorListener) {
        super(method, url, paramsToString(params), listener, errorListener);
        LogUtils.d("GfCashierBeanRequest", "request url: " + url);
        setRetryPolicy(new DefaultRetryPolicy(10000, 0, 1.0f));
    }

    public static String paramsToString(Map<String, String> params) {
        if (params == null || params.isEmpty()) {
            return null;
        }
        StringBuilder encodedParams = new StringBuilder();
        for (Iterator<Map.Entry<String, String>> iter = params.entrySet().iterator(); iter.hasNext(); ) {
            Map.Entry<String, String> entry = iter.next();
            encodedParams.append(entry.getKey()).append('=').append(entry.getValue());
            if (iter.hasNext()) {
                encodedParams.append('&');
            }
        }
        return encodedParams.toString();
    }

    @Override
    public String getBodyContentType() {
        return formContentType;
    }

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        Map<String, String> header = new HashMap<>();
        if (PayKernelApplication.isEpa()) {
            header.put("User-Agent", ZLNetworkUtil.getUserAgent());
            header.put("eppUserAgent", ZLNetworkUtil.getUserAgent());
        }
        return header;
    }

    @Override
    protected Response<GFCashierBean> parseNetworkResponse(NetworkResponse response) {
        try {
            String jsonString = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
            for (Map.Entry<String, String> entry : response.headers.entrySet()) {
                if (entry.getKey().equals("passport.login.flag") || entry.getKey().equals("sdk.session.timeout")) {
                    return Response.error(new NeedLogonError());
                }
            }
            return Response.success(new GFCashierBean(new JSONObject(jsonString)),
                    HttpHeaderParser.parseCacheHeaders(response));
        } catch (UnsupportedEncodingException e) {
            return Response.error(new ParseError(e));
        } catch (JSONException je) {
            return Response.error(new ParseError(je));
        }
    }
}
