package com.mivaro.fpinterface;

import android.content.Context;
import android.os.Build;

import java.util.Map;

/**
 * Sets up the device fingerprint: a token made from the device's identifiers (the cached device
 * UUID, Android id, model and app signature), stable for the installation.
 */
public class DeviceFp implements DeviceFpInter {

    public enum ENV {
        PRD, PRE, PREN, SIT
    }

    public String appId;
    public ENV env;
    public String channel = "";
    public String token;

    private DeviceFp(Context context, String appId, ENV env) {
        compute(context, appId, env);
    }

    private void compute(Context context, String appId, ENV env) {
        this.appId = appId;
        this.env = env;
        StringBuilder sb = new StringBuilder();
        String[] uuids = DeviceInfoUtils.getUUIDS(context);
        if (uuids != null) {
            for (String uuid : uuids) {
                sb.append(uuid).append('|');
            }
        }
        sb.append(DeviceInfoUtils.getAndroidId(context)).append('|')
                .append(Build.MANUFACTURER).append('|').append(Build.MODEL).append('|')
                .append(DeviceInfoUtils.getAppSignature(context)).append('|').append(appId);
        String digest = Common.md5Hex(sb.toString().getBytes());
        this.token = digest != null ? digest : "";
    }

    public static DeviceFpInter init(Context context, String appId, ENV env, Map<String, String> extras) {
        return new DeviceFp(context, appId, env);
    }

    public static void init(Context context, FpInitCallback callback, String appId, ENV env, Map<String, String> extras) {
        DeviceFpInter inter;
        try {
            inter = new DeviceFp(context, appId, env);
        } catch (Exception e) {
            if (callback != null) {
                callback.onFail(String.valueOf(e.getMessage()));
            }
            return;
        }
        if (callback != null) {
            callback.onSuccess(inter);
        }
    }

    @Override
    public String getToken() {
        return token;
    }

    @Override
    public void init(Context context, String signKey, ENV env, String channel) {
        this.channel = channel == null ? "" : channel;
        compute(context, signKey, env);
    }

    @Override
    public void getToken(FpTokenCallback callback) {
        if (callback == null) {
            return;
        }
        if (token == null || token.isEmpty()) {
            callback.onFail("no token");
        } else {
            callback.onSuccess(token);
        }
    }

    @Override
    public String collect(String scene, int type) {
        org.json.JSONObject json = new org.json.JSONObject();
        try {
            json.put("token", token);
            json.put("appId", appId);
            json.put("env", env == null ? "" : env.name());
            json.put("channel", channel);
            json.put("scene", scene == null ? "" : scene);
            json.put("type", type);
            json.put("time", System.currentTimeMillis());
        } catch (org.json.JSONException ignored) {
        }
        return json.toString();
    }
}
