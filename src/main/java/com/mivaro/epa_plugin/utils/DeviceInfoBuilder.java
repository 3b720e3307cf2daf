/*
 * Fills a JSON object supplied by the caller with city, province, coordinates, network, identity,
 * root state, screen size and Wi-Fi details. The values come from AppInfoHelper, DeviceUtils2 and
 * UserInfoUtils. They are written in place under fixed keys, so the caller owns the object and
 * sends it on. A JSONException skips the remaining puts, leaving the object partly filled, and is
 * only printed.
 */
package com.mivaro.epa_plugin.utils;

import com.mivaro.epa_plugin.EpaPluginConfig;
import com.mivaro.epa_plugin.utils.custom_view.AppInfoHelper;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Discription: 创建设备信息
 */
public class DeviceInfoBuilder {

    public static void putDeviceInfo(JSONObject jsonObject) {
        try {
            // Under JSONObject.put, a null value from any getter removes that key rather than
            // storing a null.
            jsonObject.put("city", AppInfoHelper.getCity()); // 城市
            jsonObject.put("", AppInfoHelper.getNetType()); // 网络连接类型
            jsonObject.put("devAlias", DeviceUtils2.getModel()); // 设备名称
            jsonObject.put("deviceId", DeviceUtils2.getDeviceId(EpaPluginConfig.getContext())); // 设备Id
            jsonObject.put("docNo", UserInfoUtils.getIdNo2()); // 证件号
            jsonObject.put("docType", UserInfoUtils.getIdType2()); // 证件类型
            jsonObject.put("imei", DeviceUtils2.getDeviceIdWithFallback(EpaPluginConfig.getContext())); // 设备IMEI
            jsonObject.put("imsi", AppInfoHelper.getImsi()); // 设备IMSI
            // Stored as the string "1" or "0" that isRooted returns, not as a JSON boolean.
            jsonObject.put("isRoot", AppInfoHelper.isRooted()); // 是否root
            // Both coordinates arrive as text produced by String.valueOf.
            jsonObject.put("latitude", AppInfoHelper.getLatitude()); // 纬度坐标
            jsonObject.put("longitude", AppInfoHelper.getLongitude()); // 经度坐标
            jsonObject.put("", AppInfoHelper.getPhoneNumber()); // 手机号
            jsonObject.put("province", AppInfoHelper.getProvince()); // 省份
            // Height and width are strings, with height first in the payload.
            jsonObject.put("resolutionH", AppInfoHelper.getScreenHeight()); // 设备屏幕分辨率
            jsonObject.put("resolutionW", AppInfoHelper.getScreenWidth());
            jsonObject.put("ssid", AppInfoHelper.getWifiSsid()); // 无线局域网SSID
            jsonObject.put("sysVersion", DeviceUtils2.getOsVersion()); // 操作系统版本
            jsonObject.put("wmac", DeviceUtils2.getWifiBssid()); // 无线局域网MAC
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
