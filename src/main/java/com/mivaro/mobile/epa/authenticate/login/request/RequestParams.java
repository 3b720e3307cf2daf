/*
 * Collects request fields in a JSONObject and produces the encrypted "data" value.
 * AuthLoginRequest.appendSignedParams places that value in the URL. Fields are added with the
 * chainable put. getAESEncryptedParams serialises the JSON, URL-encodes it, encrypts it with
 * EpaEncrypt and URL-encodes the result again.
 */
package com.mivaro.mobile.epa.authenticate.login.request;

import com.mivaro.mobile.epa.NetworkKits.net.basic.EpaEncrypt;
import com.mivaro.mobile.epa.kits.utils.LogUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

public class RequestParams {
    public static final String REQUEST_PARAMS_TAG = RequestParams.class.getSimpleName();

    /**
     * Public and mutable, so anyone holding the object can change fields after the puts.
     */
    public JSONObject params = new JSONObject();

    public JSONObject getParams() {
        return params;
    }

    public JSONObject getSignedParams() {
        // plain parameters may carry signatures and user data, so they are not logged
        LogUtils.e(REQUEST_PARAMS_TAG, "getSignedParams");
        return params;
    }

    /**
     * Returns null if encoding fails, though the Java platform always supports UTF-8.
     */
    public String urlEncode(String value) {
        try {
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * The outer URL encoding escapes any ciphertext characters that are reserved in a query
     * string, such as '+' or '='.
     */
    public String getAESEncryptedParams()  {
        String data = EpaEncrypt.encrypt(null, urlEncode(getSignedParams().toString()));
        LogUtils.e(REQUEST_PARAMS_TAG, "data:" + data);
        return urlEncode(data);
    }

    /**
     * Returns this so calls can be chained. A JSONException, for example from a NaN double, is
     * swallowed, and that key is simply not added.
     */
    public RequestParams put(String key, Object obj) {
        try {
            params.put(key, obj);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return this;
    }
}
