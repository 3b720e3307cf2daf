/*
 * Posts a multipart form, built once in the constructor from a map of String and byte[] values,
 * and turns the JSON reply into a NetworkBean. getBody and getBodyContentType both read the same
 * HttpEntity, which keeps the boundary in the Content-Type matched to the body bytes. Parsing
 * follows NetworkBeanRequest: a login-flag header returns a synthetic result and an encryptType
 * header is passed on, but the body is wrapped with no signature step. Because the class extends
 * Request directly, deliverResponse calls the stored listener itself before handing the code,
 * message and tracking settings to UomUtil.
 */
package com.mivaro.mobile.epa.NetworkKits.net;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.mivaro.mobile.epa.NetworkKits.net.basic.NetworkBean;
import com.mivaro.mobile.epa.NetworkKits.net.basic.UomBean;
import com.mivaro.mobile.epa.NetworkKits.net.other.LogUtils;
import com.mivaro.mobile.epa.kits.utils.StringUtil;
import com.mivaro.mobile.epa.NetworkKits.net.util.UomUtil;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.apache.http.Consts;
import org.apache.http.HttpEntity;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.mime.MultipartEntityBuilder;
import org.apache.http.entity.mime.content.ByteArrayBody;
import org.apache.http.entity.mime.content.StringBody;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A request posting multipart form data and files.
 */
public class NetworkUploadRequest extends Request<NetworkBean> {
    /**
     * Built once by the constructor; getBody writes it out again on every call, so a retry resends
     * the same parts.
     */
    public HttpEntity entity;
    /**
     * Kept here because the base Request holds no success listener; deliverResponse calls it.
     */
    public Response.Listener listener;
    public HashMap<String, String> headers;

    public UomBean uomObject;
    public boolean uomEnabled;
    public String url;

    public NetworkUploadRequest(String url, Map<String, Object> params, Response.Listener<NetworkBean> listener, Response.ErrorListener errorListener) {
        // Zero retries, so with the 15-second timeout set in the main constructor an upload gets a
        // single attempt.
        this(Method.POST, url, params, 0, listener, errorListener);
    }

    public NetworkUploadRequest(String url, Map<String, Object> params, UomBean uomBean, Response.Listener<NetworkBean> listener, Response.ErrorListener errorListener) {
        this(Method.POST, url, params, 0, uomBean, listener, errorListener);
    }

    /**
     * @param params The values of this map may be String or byte[]; other types are skipped.
     * @param retry  maximum number of retries
     */
    public NetworkUploadRequest(int method, String url, Map<String, Object> params, int retry, Response.Listener<NetworkBean> listener,
                                Response.ErrorListener errorListener) {
        super(method, url, errorListener);
        this.listener = listener;
        this.url = url;
        MultipartEntityBuilder multipartEntityBuilder = MultipartEntityBuilder.create();
        Set<String> keys = params.keySet();
        for (String key : keys) {
            Object o = params.get(key);
            // Values that are neither String nor byte[], null included, are left out of the form
            // without any error.
            if (o instanceof String) {
                // String parts are declared as UTF-8 text/plain, so characters outside ASCII are
                // kept as given.
                StringBody body = new StringBody((String) o, ContentType.create("text/plain", Consts.UTF_8));
                multipartEntityBuilder.addPart(key, body);
            } else if (o instanceof byte[]) {
                // 指定filename
                ByteArrayBody body = new ByteArrayBody((byte[]) o, key + ".png");
                multipartEntityBuilder.addPart(key, body);
            }
        }
        entity = multipartEntityBuilder.build();
        // Each attempt has a 15000 ms timeout and the 1.0 multiplier keeps it the same; retry
        // counts extra attempts, so retry 2 allows up to three tries.
        setRetryPolicy(new DefaultRetryPolicy(15 * 1000, retry, 1.0f));
    }

    public NetworkUploadRequest(int method, String url, Map<String, Object> params, int retry, UomBean uomBean, Response.Listener<NetworkBean> listener,
                                Response.ErrorListener errorListener) {
        this(method, url, params, retry, listener, errorListener);
        this.uomObject = uomBean;
        this.uomEnabled = true;
    }

    @Override
    public byte[] getBody() throws AuthFailureError {
        byte[] body = null;
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        try {
            // With no entity, no body is sent.
            if (entity == null)
                return null;
            entity.writeTo(bos);
            body = bos.toByteArray();
            return body;
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public String getBodyContentType() {
        if (entity != null) {
            // Returns the builder's multipart/form-data type with its generated boundary, which
            // must match the boundary written by getBody.
            return entity.getContentType().getValue();
        }
        return null;
    }

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        // Until setHeaders is called, Volley's base headers are used; unlike NetworkBeanRequest,
        // no uniqueFlag header is added.
        if (headers == null)
            return super.getHeaders();
        return headers;
    }

    public void setHeaders(Map<String, String> headers) {
        if (this.headers == null) {
            this.headers = new HashMap<String, String>();
        }
        // Merges rather than replaces; for a repeated key the later value wins.
        this.headers.putAll(headers);
    }

    public void setUomObject(UomBean uomObject) {
        this.uomObject = uomObject;
        this.uomEnabled = true;
    }

    @Override
    public Response<NetworkBean> parseNetworkResponse(NetworkResponse response) {
        // The header scan sits outside the try, so only the charset and JSON failures below are
        // turned into ParseError.
        Map<String, String> mapHeader = response.headers;
        Set<Map.Entry<String, String>> set = mapHeader.entrySet();
        String encryptType = "";
        for (Map.Entry<String, String> entry : set) {
            String key = entry.getKey();
            if (StringUtil.isEmptyOrNull(key)) {
                continue;
            }
            // An exact match on the header name returns the synthetic result with code 5015
            // without reading the body, as NetworkBeanRequest does.
            if ("passport.login.flag".equals(key)) {
                LogUtils.d("volley network result", "passport.login.flag");
                HashMap<String, String> mapRes = new HashMap<>();
                mapRes.put("responseCode", "5015");
                mapRes.put("responseMsg", "passport.login.flag");
                JSONObject jsonObject = new JSONObject(mapRes);
                NetworkBean rm = new NetworkBean(jsonObject);
                return Response.success(rm, HttpHeaderParser.parseCacheHeaders(response));
            }
            if ("encryptType".equalsIgnoreCase(key)) {
                encryptType = entry.getValue();
            }
        }

        try {
            String jsonString = new String(response.data, HttpHeaderParser
                    .parseCharset(response.headers));
            LogUtils.d("volley network result", jsonString);
            JSONObject jsonObject = new JSONObject(jsonString);
            NetworkBean rm = new NetworkBean(jsonObject, encryptType);
            return Response.success(rm, HttpHeaderParser.parseCacheHeaders(response));
        } catch (UnsupportedEncodingException e) {
            // An unknown charset or a non-JSON body becomes ParseError, which VolleyErrorHelper
            // shows as its N601 message.
            return Response.error(new ParseError(e));
        } catch (JSONException je) {
            return Response.error(new ParseError(je));
        }
    }

    @Override
    public void deliverResponse(NetworkBean response) {
        // The listener runs before the null check, so it also receives null responses; only
        // non-null ones reach UomUtil.
        if (listener != null) {
            listener.onResponse(response);
        }
        if (response == null) {
            return;
        }
        /**添加埋点信息**/
        UomUtil.uomHandle(uomEnabled, url, uomObject, response.getResponseCode(), response.getResponseMsg());

    }
}
