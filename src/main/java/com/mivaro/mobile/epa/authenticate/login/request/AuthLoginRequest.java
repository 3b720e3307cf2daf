/*
 * Builds the query URLs for the login-binding service calls and sends them. Each of the seven
 * request methods ends the same way. It gets an endpoint from AuthenticateLoginConfig, passes it
 * to appendSignedParams, and then hands it to VolleyRequest.doRequest. appendSignedParams turns
 * the RequestParams JSON into an encrypted "data" value plus an "rpd" value made from
 * AuthLoginManager.randomKey. checkBindAutoLogin is the only method that assembles its own
 * parameters, mostly from AuthLoginManager.Cache, so that cache must be filled first. Results
 * arrive later through the given ResponseListener.
 */
package com.mivaro.mobile.epa.authenticate.login.request;

import android.content.Context;
import android.text.TextUtils;

import com.mivaro.mobile.epa.NetworkKits.net.other.DeviceInfoUtil;
import com.mivaro.mobile.epa.authenticate.login.commmon.AuthenticateLoginConfig;
import com.mivaro.mobile.epa.authenticate.login.manager.AuthLoginManager;
import com.mivaro.mobile.epa.authenticate.login.utils.sign.RPDUtils;
import com.mivaro.mobile.epa.kits.utils.LogUtils;

import java.util.HashMap;

public class AuthLoginRequest {
    public static final String AUTH_LOGIN_REQUEST_TAG = AuthLoginRequest.class.getSimpleName();

    /**
     * Returns url + "?data=" + encrypted params + "&rpd=" + value derived from
     * AuthLoginManager.randomKey. A null or empty url, or null params, returns url unchanged, so
     * the request then goes out with no query. "?" is appended without checking, so url must not
     * already carry a query string. Example: for url "u", data "D" and rpd "R" the result is
     * "u?data=D&rpd=R".
     */
    public static String appendSignedParams(String url, RequestParams params) {
        if (!TextUtils.isEmpty(url)) {
            if (params != null) {
                return url + "?data=" + params.getAESEncryptedParams() + "&rpd=" + RPDUtils.genRpd(AuthLoginManager.randomKey);
            }
        }
        return url;
    }

    /**
     * Shortcut that uses "" as the fallback, so absent keys become empty parameters rather than
     * missing ones.
     */
    public static String getMapValue(HashMap<String, String> data, String key) {
        return getMapValueOrDefault(data, key, "");
    }

    /**
     * Falls back to deValue only when the map is null or the key maps to null; a stored empty
     * string is returned as is. Example: {"a":"1"} with key "b" and default "x" gives "x", key "a"
     * gives "1".
     */
    public static String getMapValueOrDefault(HashMap<String, String> data, String key, String deValue) {
        String ret = deValue;
        if (data != null) {
            String value = data.get(key);
            if (value != null) {
                ret = value;
            }
        }
        return ret;
    }


    /**
     * Only "bindMobile" and "deviceFingerCookie" come from params; the rest come from
     * AuthLoginManager.Cache, AuthLoginManager.channelSource and the device MAC.
     */
    public static void checkBindAutoLogin(Context context, HashMap<String, String> params, ResponseListener listener) {
        LogUtils.e(AUTH_LOGIN_REQUEST_TAG, "checkBindAutoLogin");
        RequestParams requestParams = new RequestParams();
        // JSONObject.put with a null value removes the key, so any cache field still null is left
        // out of the request.
        requestParams
                .put("appId", AuthLoginManager.Cache.appId)
                .put("version", AuthLoginManager.Cache.version)
                .put("signType", AuthLoginManager.Cache.signType)
                .put("signkeyIndex", AuthLoginManager.Cache.signkeyIndex)
                .put("timestamp", AuthLoginManager.Cache.timestamp)
                .put("sign", AuthLoginManager.Cache.sign)
                .put("bindMobile", getMapValue(params, "bindMobile"))
                .put("merchantNo", AuthLoginManager.Cache.merchantNo)
                .put("merchantUserNo", AuthLoginManager.Cache.merchantUserNo)
                .put("userAlias", AuthLoginManager.Cache.userAlias)
                .put("clientMAC", DeviceInfoUtil.getMacAddress(context))
                .put("channelSource", AuthLoginManager.channelSource)
                .put("deviceId", AuthLoginManager.Cache.deviceId)
                .put("deviceFingerCookie", getMapValue(params, "deviceFingerCookie"));

        String url = AuthenticateLoginConfig.urlCheckBindLogin;

        url = appendSignedParams(url, requestParams);

        VolleyRequest.doRequest(url, listener);
    }


    /**
     * Unlike checkBindAutoLogin, this method and those below send whatever the caller put into
     * params; they only choose the endpoint.
     */
    public static void queryAccount(RequestParams params, ResponseListener listener) {
        LogUtils.d(AUTH_LOGIN_REQUEST_TAG, "queryAccount");

        String url = appendSignedParams(AuthenticateLoginConfig.urlQueryAccount, params);

        VolleyRequest.doRequest(url , listener);
    }

    public static void registBindAutoLogin(RequestParams params, ResponseListener listener) {
        LogUtils.d(AUTH_LOGIN_REQUEST_TAG, "registBindAutoLogin");

        String url = appendSignedParams(AuthenticateLoginConfig.urlRegisterBind, params);

        VolleyRequest.doRequest(url, listener);
    }

    public static void sendSMSCode(RequestParams params, ResponseListener listener) {
        LogUtils.e(AUTH_LOGIN_REQUEST_TAG, "sendSMSCode");

        String url = appendSignedParams(AuthenticateLoginConfig.urlSendSMSCode, params);
        VolleyRequest.doRequest(url, listener);
    }

    public static void sendSMSCodeForRisk(RequestParams params, ResponseListener listener) {
        LogUtils.d(AUTH_LOGIN_REQUEST_TAG, "sendSMSCodeForRisk");

        // Uses the passport SMS endpoint rather than urlSendSMSCode.
        String url = appendSignedParams(AuthenticateLoginConfig.urlSendSMSCodeByPassport, params);

        VolleyRequest.doRequest(url, listener);
    }

    public static void verifyBindAutoLogin(RequestParams params, ResponseListener listener) {
        LogUtils.d(AUTH_LOGIN_REQUEST_TAG, "verifyBindAutoLogin");

        String url = appendSignedParams(AuthenticateLoginConfig.urlVerifyBindLogin, params);

        VolleyRequest.doRequest(url, listener);
    }

    public static void verifyBindByPassport(RequestParams params, ResponseListener listener) {
        LogUtils.d(AUTH_LOGIN_REQUEST_TAG, "verifyBindByPassport");

        String url = appendSignedParams(AuthenticateLoginConfig.urlVerifyBindByPassport, params);

        VolleyRequest.doRequest(url, listener);
    }

}
