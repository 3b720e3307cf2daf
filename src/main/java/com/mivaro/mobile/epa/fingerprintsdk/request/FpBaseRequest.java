package com.mivaro.mobile.epa.fingerprintsdk.request;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.mivaro.mobile.epa.NetworkKits.net.VolleyErrorHelper;
import com.mivaro.mobile.epa.NetworkKits.net.VolleyRequestController;
import com.mivaro.mobile.epa.NetworkKits.net.basic.EpaEncrypt;
import com.mivaro.mobile.epa.fingerprintsdk.util.FpDeviceInfo;
import com.mivaro.mobile.epa.kits.common.Environment_Config;
import com.mivaro.mobile.epa.kits.utils.LogUtils;
import com.mivaro.mobile.epaencryption.RSAEncrypt;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One request of the fingerprint-pay service (FpEnvConfig's biometric URLs). The form carries the
 * service name, a random key encrypted with the server's public key, and the data (the device and
 * user fields of FpDeviceInfo plus the call's own) encrypted with that key. The reply's content is
 * decrypted with the same key by the beans (SingleDecryptNetworkBean).
 */
public class FpBaseRequest {

    public static final String SUCCESS_CODE = "0000";

    /** Told the reply with the key that decrypts it, or a network error's text. */
    public interface ResponseHandler {
        void onResponse(JSONObject response, String key);

        void onNetworkError(String message);
    }

    /**
     * The fields that every fingerprint request sends: who asks, from which app and device.
     */
    public static JSONObject commonData(int authType, String ifaaVersion) throws JSONException {
        JSONObject data = new JSONObject();
        data.put("userId", FpDeviceInfo.getUserId() == null ? "" : FpDeviceInfo.getUserId());
        data.put("sourceType", FpDeviceInfo.getSourceType());
        data.put("version", FpDeviceInfo.getTokenValue() == null ? "" : FpDeviceInfo.getTokenValue());
        data.put("packageName", FpDeviceInfo.getPackageName2());
        data.put("deviceModel", FpDeviceInfo.getDeviceModel());
        data.put("deviceBrand", FpDeviceInfo.getDeviceBrand());
        data.put("ifaaDeviceId", FpDeviceInfo.getIfaaDeviceId());
        data.put("authType", String.valueOf(authType));
        data.put("ifaaVersion", ifaaVersion == null ? "" : ifaaVersion);
        return data;
    }

    public static void send(String url, String service, JSONObject data, final ResponseHandler handler) {
        final String randomPass = EpaEncrypt.createRandomPass();
        final Map<String, String> params = new HashMap<>();
        try {
            JSONObject keyJson = new JSONObject();
            keyJson.put("key", randomPass);
            params.put("service", service);
            params.put("key", RSAEncrypt.encryptByFTISPublicKey(keyJson.toString(), Environment_Config.getInstance().isPrd));
            params.put("data", EpaEncrypt.encrypt(randomPass, data.toString()));
        } catch (Exception e) {
            LogUtils.logException(e);
            handler.onNetworkError("系统繁忙，请稍后再试");
            return;
        }
        StringRequest request = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                JSONObject json;
                try {
                    json = new JSONObject(response);
                } catch (Exception e) {
                    LogUtils.logException(e);
                    handler.onNetworkError("系统繁忙，请稍后再试(N601)");
                    return;
                }
                handler.onResponse(json, randomPass);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                handler.onNetworkError(VolleyErrorHelper.getMessage(error));
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                return params;
            }
        };
        request.setRetryPolicy(new DefaultRetryPolicy(15 * 1000, 0, 1.0f));
        VolleyRequestController.getInstance().addToRequestQueue(request);
    }
}
