/*
 * Volley request that sends either a form-encoded body or a GET URL with query parameters, and
 * turns the reply into a BasicBean. The reply is decoded with the charset named in the headers and
 * parsed as a JSON object. Decode or JSON failures are first reported to SnStatisticUtils with the
 * headers and a truncated body, then returned as a ParseError. Every constructor funnels into the
 * first one, which fixes a 30-second timeout and no retries.
 */
package com.mivaro.mobile.epa.oss.net;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.JsonRequest;
import com.mivaro.mobile.epa.NetworkKits.net.other.LogUtils;
import com.mivaro.mobile.epa.NetworkKits.net.other.SnStatisticUtils;
import com.mivaro.mobile.epa.oss.model.BasicBean;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.client.utils.URLEncodedUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class BasicBeanRequest extends JsonRequest<BasicBean> {

    /**
     * Sent as the Content-Type for the body, matching the key=value& text built by encodeParams.
     */
    public static final String FORM_CONTENT_TYPE = String.format("application/x-www-form-urlencoded; charset=%s", "utf-8");
    public String url;


    public BasicBeanRequest(int method, String url, Response.Listener<BasicBean> listener, Response.ErrorListener errorListener, String requestBody) {
        super(method, url, requestBody, listener, errorListener);
        // Kept so that reportParseError can log it next to getUrl().
        this.url = url;
        LogUtils.d("url", url);
        // 30000 ms timeout, 0 retries and backoff multiplier 1, so a timed-out request fails once
        // and is not resent.
        this.setRetryPolicy(new DefaultRetryPolicy(30 * 1000, 0, 1f));
    }

    public BasicBeanRequest(int method, String url, Map<String, String> params,
                            Response.Listener<BasicBean> listener, Response.ErrorListener errorListener) {

        // A null or empty map gives a null body.
        this(method, url, listener, errorListener, encodeParams(params));
    }

    public BasicBeanRequest(String url, List<NameValuePair> nvps,
                            Response.Listener<BasicBean> listener, Response.ErrorListener errorListener) {
        // Passes null params through the map constructor, so the body is null and all parameters
        // travel only in the URL.
        this(Request.Method.GET, buildUrlWithParams(url, nvps), null, listener, errorListener);
    }


    /**
     * 将参数转换为url的字符串
     *
     * @param params 参数的map
     * @return url的字符串
     */
    public static String encodeParams(Map<String, String> params) {
        if (params != null && params.size() > 0) {
            StringBuilder encodedParams = new StringBuilder();
            try {
                for (Map.Entry<String, String> entry : params.entrySet()) {
                    // Entries with a null key or value are skipped without notice.
                    if (entry.getKey() != null && entry.getValue() != null) {
                        encodedParams.append(URLEncoder.encode(entry.getKey(), "UTF-8"));
                        encodedParams.append('=');
                        encodedParams.append(URLEncoder.encode(entry.getValue(), "UTF-8"));
                        // Every pair ends with '&', so {a=1, b=x y} gives "a=1&b=x+y&" with a
                        // trailing separator; pair order follows the map's iteration order.
                        encodedParams.append('&');
                        LogUtils.d("url", entry.getKey() + " = " + entry.getValue());
                    }
                }
                return encodedParams.toString();
            } catch (UnsupportedEncodingException uee) {
                throw new RuntimeException("Encoding not supported: " + "UTF-8", uee);
            }
        }
        // A null or empty map returns null, not an empty string.
        return null;
    }


    public static String buildUrlWithParams(String url, List<NameValuePair> params) {
        return url + "?" + URLEncodedUtils.format(params, "UTF-8");
    }


    @Override
    public String getBodyContentType() {
        return FORM_CONTENT_TYPE;
    }

    @Override
    public Response<BasicBean> parseNetworkResponse(NetworkResponse response) {
        try {
            // parseCharset falls back to Volley's default charset when the headers name none.
            String jsonString = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
            LogUtils.d("volley network result", jsonString);
            JSONObject json = new JSONObject(jsonString);

            // A body that is valid JSON but not an object, such as an array, throws JSONException
            // and takes the ParseError path.
            return Response.success(new BasicBean(json), HttpHeaderParser.parseCacheHeaders(response));
        } catch (UnsupportedEncodingException ex) {
            reportParseError("UnsupportedEncodingException", response);
            return Response.error(new ParseError(ex));
        } catch (JSONException je) {
            reportParseError("JSONException", response);
            return Response.error(new ParseError(je));
        }
    }

    public final void reportParseError(String errMsg, NetworkResponse response) {
        StringBuffer exceptionDesc = new StringBuffer();
        exceptionDesc.append("response.headers.entrySet() = ")
                .append(response.headers.entrySet())
                .append("\nHttpHeaderParser.parseCharset(response.headers) = ")
                .append(HttpHeaderParser.parseCharset(response.headers));
        // Decodes with the platform default charset, not the parsed one, and caps the report at
        // 45000 characters so its payload stays bounded.
        String str = new String(response.data);
        if (str.length() > 45000) {
            str = str.substring(0, 45000);
        }
        SnStatisticUtils.fail("ParseError", url + "\n" + getUrl(), errMsg, str);
    }
}
