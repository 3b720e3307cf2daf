/*
 * Collects request parameters into a JSON object through chained put calls and turns them into a
 * URL-safe encrypted string, which VpParamUtils places in the data query parameter.
 */
package com.mivaro.mobile.epa.verifypayment.net;

import com.mivaro.mobile.epa.NetworkKits.net.basic.EpaEncrypt;
import com.mivaro.mobile.epa.kits.utils.LogUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

public class RequestParams {

    public JSONObject params = new JSONObject();

    public static final String TAG = RequestParams.class.getSimpleName();

    /**
     * Returns this for chaining; a value that org.json rejects, such as a NaN double, is skipped
     * after its stack trace is printed.
     */
    public RequestParams put(String key, Object object) {
        try {
            this.params.put(key, object);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return this;
    }

    public JSONObject getParams() {
        return params;
    }

    public String urlEncode(String post) {
        String encodedUrl = null;
        try {
            encodedUrl = URLEncoder.encode(post, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return encodedUrl;
    }

    /**
     * URL-encodes the JSON text and passes it to EpaEncrypt.encrypt with a null first argument. It
     * then URL-encodes the result again so it can sit in a query string.
     */
    public String getAESEncryptedParams() {
        String data = EpaEncrypt.encrypt(null, urlEncode(getSignedParams().toString()));
        LogUtils.e(TAG, "data:" + data);
        data = urlEncode(data);
        return data;
    }

    public JSONObject getSignedParams() {
        // 参数中含有密码摘要，不写入日志
        LogUtils.e(TAG, "getSignedParams");
        return params;
    }

}
