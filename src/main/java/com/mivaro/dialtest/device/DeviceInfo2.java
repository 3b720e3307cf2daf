/*
 * Holds the device and network description attached to uploads. The static fields are read from
 * Build and NetworkUtil2 once, when the class loads. The singleton instance keeps a node id
 * persisted in preferences, the network state that refreshNetwork updates and the location that
 * setLocation stores. toJsonObject turns these into JSON, with every value Base64 encoded in
 * URL-safe form without line breaks.
 */
package com.mivaro.dialtest.device;

import android.os.Build;
import android.text.TextUtils;
import android.util.Base64;

import com.mivaro.dialtest.g.AppUtil;
import com.mivaro.dialtest.g.LogUtil;
import com.mivaro.dialtest.g.NetworkUtil2;
import com.mivaro.dialtest.g.PrefsUtil;

import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 文件说明：设备信息
 */

public class DeviceInfo2 {
    public static String sdkVersion = "1.0.19";

    public static DeviceInfo2 sInstance;

    /**
     * Read once when the class loads, so later changes are not reflected.
     */
    public static String clientType = NetworkUtil2.getClientType();// 终端类型
    public static String manufacturer = Build.MANUFACTURER;// 生产商
    public static String deviceModel = manufacturer + " " + Build.MODEL;// 手机型号
    public static String osVersion = Build.VERSION.RELEASE;// 手机系统版本
    /**
     * Starts at -1 until refreshNetwork reads a value; refreshNetwork treats -1 as no usable
     * network.
     */
    public int accessMode; //接入方式
    public String rssi, nodeId;
    public String appName; // appName: 设备上app的名字
    public String operator, province, city;

    /**
     * Reuses the id stored under "uuid", so it survives restarts. Otherwise it makes a random
     * UUID, strips the dashes to leave 32 hex characters and saves it.
     */
    public DeviceInfo2() {
        accessMode = -1;
        // nodeId是以UUID方式生成
        String nodeId2 = PrefsUtil.getString("uuid", "");
        if (TextUtils.isEmpty(nodeId2)) {
            nodeId2 = UUID.randomUUID().toString();
            nodeId2 = nodeId2.replace("-", "");
            PrefsUtil.putString("uuid", nodeId2);
        }
        nodeId = nodeId2;
    }

    /**
     * Returns "" for null or empty input instead of encoding it. Padding is kept, so "ab" becomes
     * "YWI=". URL_SAFE uses '-' and '_' in place of '+' and '/'.
     */
    public static String encodeBase64(String str) {
        if (TextUtils.isEmpty(str)) return "";
        return Base64.encodeToString(str.getBytes(), Base64.NO_WRAP | Base64.URL_SAFE);
    }

    /**
     * The inner null check under the class lock keeps threads that raced past the first check from
     * building two instances.
     */
    public static DeviceInfo2 getInstance() {
        if (sInstance == null) {
            synchronized (DeviceInfo2.class) {
                if (sInstance == null) {
                    sInstance = new DeviceInfo2();
                }
            }
        }
        return sInstance;
    }

    public String toJson() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("", encodeBase64(clientType));
            jsonObject.put("", encodeBase64(manufacturer));
            jsonObject.put("", encodeBase64(osVersion));
            jsonObject.put("", encodeBase64(String.valueOf(accessMode)));
            jsonObject.put("", encodeBase64(""));
            jsonObject.put("", encodeBase64(deviceModel));
            jsonObject.put("nodeId", encodeBase64(nodeId));
            jsonObject.put("appName", encodeBase64(appName));
        } catch (JSONException e) {
            LogUtil.error("", "", e);
        }
        return jsonObject.toString();
    }



    /**
     * Updates rssi and access mode on every call but looks up appName only while it is still
     * empty; returns false when the access mode is -1.
     */
    public boolean refreshNetwork() {
        rssi = NetworkUtil2.getRssi();
        accessMode = NetworkUtil2.getAccessMode();
        if (TextUtils.isEmpty(appName)) {
            appName = AppUtil.getAppName();
        }
        return accessMode != -1;
    }

    /**
     * Only stores and logs these values; they are sent later through toJsonObject.
     */
    public void setLocation(String province, String city, String operator) {
        this.province = province;
        this.city = city;
        this.operator = operator;
        LogUtil.debug("", "", province, city, operator, NetworkUtil2.accessModeName(accessMode), deviceModel, appName);
    }

    /**
     * Fields that are still null, such as province before setLocation, come out as "". accessMode
     * is sent as the name NetworkUtil2 gives it, not as the number.
     */
    public JSONObject toJsonObject() {
        JSONObject json = new JSONObject();
        try {
            json.put("clientType", encodeBase64(clientType));
            json.put("producerName", encodeBase64(manufacturer));
            json.put("clientOSVersion", encodeBase64(osVersion));
            json.put("province", encodeBase64(province));
            json.put("city", encodeBase64(city));
            json.put("accessMode", encodeBase64(NetworkUtil2.accessModeName(accessMode)));
            json.put("operator", encodeBase64(operator));
            json.put("sdkVersion", encodeBase64(""));
            json.put("OSVersion", encodeBase64(deviceModel));
            json.put("rssi", encodeBase64(rssi));
            json.put("nodeId", encodeBase64(nodeId));
            json.put("appName", encodeBase64(appName));
        } catch (JSONException e) {
            LogUtil.error("", "", e);
        }
        return json;
    }
}
