package com.mivaro.mobile.epa.NetworkKits.net.toolbox;

import android.util.Base64;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * Signed request bodies: the JSON as "payload", the algorithm as "signType" and the Base64
 * MAC of the payload as "sign". The MAC key is a setting of the installation (system property
 * epa.net.signKey); without it the body goes unsigned ("sign" empty).
 */
public class NetEncryptDataUtil {

    public static String signData(String payload, String algorithm) {
        String sign = "";
        String key = System.getProperty("epa.net.signKey", "");
        if (payload != null && key.length() > 0) {
            try {
                Mac mac = Mac.getInstance(algorithm);
                mac.init(new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), algorithm));
                sign = Base64.encodeToString(mac.doFinal(payload.getBytes(StandardCharsets.UTF_8)), Base64.NO_WRAP);
            } catch (Exception e) {
                sign = "";
            }
        }
        JSONObject body = new JSONObject();
        try {
            body.put("payload", payload == null ? "" : payload);
            body.put("signType", algorithm);
            body.put("sign", sign);
        } catch (JSONException e) {
            return "";
        }
        return body.toString();
    }
}
