/*
 * Volley request that hands back the raw response body as a String, decoded with the charset named
 * in the response headers. Its constructors chain down to one core constructor. A name-value list
 * is URL-encoded into a GET query, and a map is joined into a key=value body. Every instance gets
 * a 10 second timeout with no retries. The formRequest flag only changes the declared body content
 * type, so it must be set before the request is sent.
 */
package com.mivaro.mobile.paysdk.kernel.trustlogin.net;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.JsonRequest;
import com.mivaro.mobile.paysdk.kernel.utils.LogUtils;

import java.io.UnsupportedEncodingException;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.http.NameValuePair;
import org.apache.http.client.utils.URLEncodedUtils;

public class CommonBeanRequest extends JsonRequest<String> {
    // 表单请求
    public boolean formRequest = false;

    /**
     * The GET form sends an empty body string, and all parameters have to be in the url.
     */
    public CommonBeanRequest(String url, Response.Listener<String> listener, Response.ErrorListener errorlistener){
        this(Method.GET, url, "", listener, errorlistener);
    }

    /**
     * Parameters become a UTF-8 encoded query on the url, and the request then goes out as a GET
     * with an empty body.
     */
    public CommonBeanRequest(String url, List<NameValuePair> list, Response.Listener<String> listener, Response.ErrorListener errorlistener) {
        this(CommonBeanRequest.buildUrlWithParams(url, list), listener, errorlistener);
    }

    /**
     * When the map is null or empty, buildQueryString returns null, so the request is built with a
     * null body.
     */
    public CommonBeanRequest(int method, String url, Map<String, String> map, Response.Listener<String> listener, Response.ErrorListener errorlistener) {
        this(method, url, CommonBeanRequest.buildQueryString(map), listener, errorlistener);
    }

    public CommonBeanRequest(int method, String url, String params, Response.Listener<String> listener, Response.ErrorListener errorlistener) {
        super(method, url, params, listener, errorlistener);
        // A 10000 ms timeout with 0 retries means a slow response fails after one attempt and goes
        // straight to the error listener.
        setRetryPolicy(new DefaultRetryPolicy(10000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
    }

    /**
     * Joins entries in the map's own iteration order and appends keys and values exactly as given.
     * For example, {a=1, b=2} iterated in that order gives "a=1&b=2". A null or empty map returns
     * null rather than an empty string.
     */
    public static String buildQueryString(Map<String, String> params) {
        if (params != null && (params.size() > 0)) {
            StringBuilder encodedParams = new StringBuilder();
            Set<Map.Entry<String, String>> entries = params.entrySet();

            for (Iterator<Map.Entry<String, String>> entryIterator = entries.iterator(); entryIterator.hasNext(); ) {
                Map.Entry<String, String> entry = entryIterator.next();
                encodedParams.append(entry.getKey());
                encodedParams.append('=');
                encodedParams.append(entry.getValue());

                // The '&' is added only when another entry follows, so the result never ends with
                // a separator.
                if (entryIterator.hasNext()) {
                    encodedParams.append('&');
                }
            }
            return encodedParams.toString();
        }
        return null;
    }

    /**
     * Always appends "?" and then the encoded pairs. For example, "base" with [sysCode=epp,
     * mode=restrict] gives "base?sysCode=epp&mode=restrict", and an empty list gives "base?".
     */
    public static String buildUrlWithParams(String url, List<NameValuePair> list) {
        StringBuilder queryString = new StringBuilder(url);
        queryString.append("?");
        String query = URLEncodedUtils.format(list, "UTF-8");
        queryString.append(query);
        return queryString.toString();
    }

    @Override
    public String getBodyContentType(){
        // With formRequest true the body is declared form-urlencoded; otherwise JsonRequest's own
        // JSON content type is kept.
        if(formRequest){
            return "application/x-www-form-urlencoded; charset=utf-8";
        }else{
            return super.getBodyContentType();
        }
    }

    @Override
    public Response<String> parseNetworkResponse(NetworkResponse response) {
        try {
            // The body bytes are decoded with the charset taken from the response headers, and the
            // full text is logged in chunks before it is returned.
            String jsonString = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
            LogUtils.logDebugChunked("CommonBeanRequest", jsonString);
            // The cache entry is built from the response headers, so caching follows what the
            // server declares.
            return Response.success(jsonString, HttpHeaderParser.parseCacheHeaders(response));
        } catch (UnsupportedEncodingException e) {
            // An unknown charset name becomes a ParseError, which Volley delivers to the error
            // listener.
            return Response.error(new ParseError(e));
        }
    }

    public void setFormRequest(boolean formRequest) {
        this.formRequest = formRequest;
    }
}
