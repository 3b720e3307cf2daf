package com.mivaro.mmds;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.util.Base64;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Device data for the risk checks: after init, getMMDS gives a token for a scene (login,
 * register, payment check, ...) that describes this device to the risk server.
 */
public class Collector {

    /** The business step that the token is made for. */
    public enum SCENE {
        LOGIN, REGISTER, VOUCHER, VALIDATE, SIGN, REDPACK, VOTE, RUSH, LOGOUT, OTHER
    }

    private static final Collector INSTANCE = new Collector();

    private Context context;
    private String appId;
    private String env;

    public static Collector getInstance() {
        return INSTANCE;
    }

    /** Keeps the app's context, its risk app id and the server environment (SIT, PRE or PRD). */
    public synchronized void init(Context context, String appId, String env) {
        this.context = context == null ? null : context.getApplicationContext();
        this.appId = appId;
        this.env = env;
    }

    /**
     * Base64 of a JSON object with the app id, environment, scene, device and time; "" before
     * init.
     */
    public synchronized String getMMDS(SCENE scene) {
        if (context == null || scene == null) {
            return "";
        }
        JSONObject json = new JSONObject();
        try {
            json.put("appId", appId);
            json.put("env", env);
            json.put("scene", scene.name());
            json.put("deviceId", Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID));
            json.put("brand", Build.BRAND);
            json.put("model", Build.MODEL);
            json.put("osVersion", Build.VERSION.RELEASE);
            json.put("time", System.currentTimeMillis());
        } catch (JSONException e) {
            return "";
        }
        return Base64.encodeToString(json.toString().getBytes(), Base64.NO_WRAP);
    }
}
