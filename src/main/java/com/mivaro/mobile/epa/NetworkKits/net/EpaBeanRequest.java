/*
 * Builds Volley requests whose response body is parsed into an EPABean. The body is either a
 * form-urlencoded string built from a parameter map or a caller-supplied JSON string; the GET
 * variants put parameters in the query through buildGetUrl. parseNetworkResponse first scans the
 * response headers for a login-flag header and, if it finds one, returns a synthetic failed bean
 * without reading the body; otherwise it decodes the body as JSON. Headers given to setHeaders
 * replace, rather than add to, the superclass headers.
 */
package com.mivaro.mobile.epa.NetworkKits.net;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.JsonRequest;
import com.mivaro.mobile.epa.NetworkKits.net.basic.EPABean;
import com.mivaro.mobile.epa.NetworkKits.net.other.LogUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.client.utils.URLEncodedUtils;
import org.json.JSONException;
import org.json.JSONObject;

@Deprecated
public class EpaBeanRequest extends JsonRequest<EPABean> {
    
    /**
     * Returned by getBodyContentType for every instance, so even the JSON-string constructor
     * declares its body as form-urlencoded UTF-8.
     */
    public static final String contentType = String.format("application/x-www-form-urlencoded; charset=%s", "utf-8");
    /**
     * Stays null until setHeaders is called; once it is non-null, getHeaders returns only this
     * map.
     */
    public HashMap<String, String> customHeaders;

    public EpaBeanRequest(int method, String url, Map<String, String> params,  Response.Listener<EPABean> listener, Response.ErrorListener errorListener) {
        // encodeParams runs before the superclass stores the body, so a null or empty map yields a
        // request with no body.
        super(method, url, encodeParams(params), listener, errorListener);
        LogUtils.d("url", url);

        // A 15-second timeout, zero retries and a backoff multiplier of 1, so a timed-out request
        // fails at once instead of being resent.
        setRetryPolicy(new DefaultRetryPolicy(15000, 0, 1.0F));
    }

    public EpaBeanRequest(String url,
                          Response.Listener<EPABean> listener,
                          Response.ErrorListener errorListener) {
        this(Request.Method.GET, url, null, listener, errorListener);
    }

    public EpaBeanRequest(String url, List<NameValuePair> params,
                          Response.Listener<EPABean> listener, Response.ErrorListener errorListener) {
        this(Request.Method.GET, buildGetUrl(url, params), null, listener, errorListener);
    }

    public EpaBeanRequest(int method, String url,
                          Response.Listener<EPABean> listener,
                          Response.ErrorListener errorListener, String jsonStr) {
        // The JSON string is sent unchanged as the body, with the same single-attempt, 15-second
        // policy as the map constructor.
        super(method,url,jsonStr,listener,errorListener);
        setRetryPolicy(new DefaultRetryPolicy(
                15000,
                0,
                1.0F));
    }


    /**
     * Always inserts '?', even for an empty list; for example, url "/p" with pairs a=1 and b=2
     * gives "/p?a=1&b=2".
     */
    public static String buildGetUrl(String url, List<NameValuePair> params){
        return url + "?" + URLEncodedUtils.format(params, "UTF-8");
    }

    /**
     * Encodes the map as a form-urlencoded string.
     *
     * @return the encoded parameters, or null if the map is null or empty
     */
    public static String encodeParams(Map<String, String> map){
        if(map == null || map.size() <= 0){
            return null;
        }
        StringBuilder encodedParams = new StringBuilder();
        try{
            for(Map.Entry<String, String> entry : map.entrySet()){
                // Entries with a null key or value are dropped silently and never reach the body.
                if(entry.getKey() == null || entry.getValue() == null)
                    continue;
                encodedParams.append(URLEncoder.encode(entry.getKey(), "UTF-8"));
                encodedParams.append('=');
                encodedParams.append(URLEncoder.encode(entry.getValue(), "UTF-8"));
                // Every kept pair is followed by '&', so {a: "1 2"} encodes to "a=1+2&", with a
                // trailing separator.
                encodedParams.append('&');
                LogUtils.d("url", entry.getKey() + " = " + entry.getValue());
            }
            return encodedParams.toString();
        }
        catch(UnsupportedEncodingException uee){
            throw new RuntimeException("Encoding not supported: " + "UTF-8", uee);
        }
    }

    @Override
    public String getBodyContentType(){
        return contentType;
    }

    @Override
    public Response<EPABean> parseNetworkResponse(NetworkResponse response){
        try{
            // Headers are checked before the body, so when the flag header is present the body is
            // never decoded.
            for(Map.Entry<String, String> entry :response.headers.entrySet()){
                if(entry.getKey().equals("passport.login.flag")){
                    HashMap<String,Object> map = new HashMap<String, Object>();
                    map.put("responseCode", "5015");
                    map.put("responseMsg", "passport.login.flag");
                    JSONObject ab = new JSONObject(map);
                    EPABean meBean = new EPABean(ab);
                    // The synthetic bean is marked unsuccessful and carries the same code in its
                    // JSON and in its error code, so listeners see the failure through the success
                    // callback.
                    meBean.setIsSuccess("0");
                    meBean.setErrorCode("5015");
                    return Response.success(meBean, HttpHeaderParser.parseCacheHeaders(response));
                }
            }
            String jsonString = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
            LogUtils.d("volley network result", jsonString);
            JSONObject responseData = new JSONObject(jsonString);
            EPABean apeBean = new EPABean(responseData);
            return Response.success(apeBean, HttpHeaderParser.parseCacheHeaders(response));
        }
        catch(UnsupportedEncodingException e){
            // Charset and JSON failures become a ParseError, which Volley delivers to the error
            // listener instead of the success listener.
            return Response.error(new ParseError(e));
        }
        catch(JSONException e){
            return Response.error(new ParseError(e));
        }
    }

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        if(customHeaders == null){
            return super.getHeaders();
        }
        return customHeaders;
    }

    /**
     * Merges into the existing map, so repeated calls accumulate headers and a repeated key keeps
     * its last value.
     */
    public void setHeaders(Map<String, String> customHeaders) {
        if(this.customHeaders == null){
            this.customHeaders = new HashMap<String, String>();
        }
        this.customHeaders.putAll(customHeaders);
    }
}
