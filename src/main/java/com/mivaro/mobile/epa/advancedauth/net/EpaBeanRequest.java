/*
 * Sends a Volley request whose body is the given parameters in URL-encoded form, and turns the
 * reply into a BasicBean. The constructor encodes the map once and fixes a 15-second timeout with
 * no retries. Each time Volley asks for headers, three app headers are refreshed. When parsing, a
 * session-expiry header takes priority over the body. Any other reply must be a JSON object, or a
 * ParseError reaches the error listener.
 */
package com.mivaro.mobile.epa.advancedauth.net;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.JsonRequest;
import com.mivaro.mobile.epa.advancedauth.Utils.ModuleInfoUtil;
import com.mivaro.mobile.epa.advancedauth.bean.BasicBean;
import com.mivaro.mobile.epa.kits.utils.RiskTokenUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class EpaBeanRequest extends JsonRequest<BasicBean> {

    /**
     * Delegates with Method.GET, but the parameters are still passed on as the body string rather
     * than appended to the URL.
     */
    public EpaBeanRequest(String url, Map<String, String> params,
                          Response.Listener<BasicBean> responseListener, Response.ErrorListener errorListener) {
        this(Method.GET, url, params, responseListener, errorListener);
    }

    public EpaBeanRequest(int method, String url, Map<String, String> params,
                          Response.Listener<BasicBean> responseListener, Response.ErrorListener errorListener) {
        super(method, url, paramsToString(params), responseListener, errorListener);

        // 15000 ms timeout, zero retries, multiplier 1: a timed-out or failed request is reported
        // once and never resent.
        setRetryPolicy(new DefaultRetryPolicy(15 * 1000, 0, 1));
    }

    /**
     * Returns null for a null or empty map, which leaves the request without a body. Entries with
     * a null key or value are skipped, and a trailing '&' is kept; e.g. {a=1, b="x y"} gives
     * "a=1&b=x+y&", in the map's iteration order.
     */
    public static String paramsToString(Map<String, String> params) {
        if (null != params && params.size() > 0) {
            StringBuilder encodedParams = new StringBuilder();
            String melt_paramsEncoding = "utf-8";
            try {
                for (Map.Entry<String, String> entry : params.entrySet()) {
                    if (null == entry.getKey() || null == entry.getValue()) {
                        continue;
                    }
                    encodedParams.append(URLEncoder.encode(entry.getKey(), melt_paramsEncoding));
                    encodedParams.append('=');
                    encodedParams.append(URLEncoder.encode(entry.getValue(), melt_paramsEncoding));
                    encodedParams.append('&');
                }
                return encodedParams.toString();
            } catch (UnsupportedEncodingException uee) {
                // UTF-8 is a charset every Java platform must support, so this branch is not
                // expected to run.
                throw new RuntimeException("Encoding not supported: " + melt_paramsEncoding, uee);
            }
        } else {
            return null;
        }
    }

    /**
     * Created lazily; on each getHeaders call the three keys below are overwritten, while any
     * other entries already in this map are kept.
     */
    public HashMap<String, String> headers;

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        if (headers == null) {
            headers = new HashMap<>();
        }
        headers.put("eppVersion", ModuleInfoUtil.getAppVersion());
        headers.put("terminalType", ModuleInfoUtil.getTerminalType());
        headers.put("appToken", RiskTokenUtil.getInstance().getToken());
        return headers;
    }

    @Override
    public Response<BasicBean> parseNetworkResponse(NetworkResponse response) {
        try {
            // Decodes with the charset named in the response's Content-Type header, falling back
            // to HttpHeaderParser's default.
            String jsonString = new String(response.data,
                    HttpHeaderParser.parseCharset(response.headers));

            // A session-expired marker header short-circuits to response code 5015
            Iterator<Map.Entry<String, String>> headers = response.headers.entrySet().iterator();
            while (headers.hasNext()) {
                Map.Entry<String, String> entry = headers.next();
                // Only the header name is compared, case-sensitively. Any value triggers a bean
                // that carries just code "5015", and the body is never parsed.
                if (entry.getKey().equals("passport.login.flag") || entry.getKey().equals("sdk.session.timeout")) {
                    BasicBean bean = new BasicBean();
                    bean.setResponseCode("5015");
                    return Response.success(bean, HttpHeaderParser.parseCacheHeaders(response));
                }
            }
            // A body that is not a JSON object throws JSONException, which is returned below as a
            // ParseError.
            JSONObject jsonObject = new JSONObject(jsonString);

            return Response.success(new BasicBean(jsonObject),
                    HttpHeaderParser.parseCacheHeaders(response));
        } catch (UnsupportedEncodingException e) {
            return Response.error(new ParseError(e));
        } catch (JSONException je) {
            return Response.error(new ParseError(je));
        }

    }

    @Override
    public String getBodyContentType() {
        // Matches the UTF-8 encoding that paramsToString uses for the body.
        return "application/x-www-form-urlencoded; charset=" + "utf-8";
    }

}
