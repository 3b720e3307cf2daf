/*
 * Thin layer over the device-info, risk-info and statistics libraries that the plugin uses to read
 * location, network, device identity and screen data and to report click events. Most getters pass
 * the plugin's global context from EpaPluginConfig and turn numbers and flags into strings, so
 * callers such as DeviceInfoBuilder can put them straight into JSON. share maps a local share
 * index onto the host's external share types.
 */
package com.mivaro.epa_plugin.utils.custom_view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;

import com.mivaro.epa_plugin.EpaPluginConfig;
import com.mivaro.mobile.epa.NetworkKits.net.other.DeviceInfoUtil;
import com.mivaro.mobile.epa.riskinfomodule.RiskInfoProxy;
import com.mivaro.mobile.epa.statistic.CustomStatisticsProxy;

import java.util.HashMap;
import java.util.Map;

/**
 * Discription: 获取平台及设备相关信息
 */
public class AppInfoHelper {

    /**
     * Looks up the click number from a string resource id and sends it as a "click" custom event.
     * reportClickNo sends the same event with a number passed in directly.
     */
    public static void reportClick(Context context, int id) {
        Map<String, String> dataMap = new HashMap<>();
        dataMap.put("clickno", context.getString(id));
        dataMap.put("sdk_nm", "");
        CustomStatisticsProxy.setCustomEvent("click", dataMap);
    }

    /**
     * 获取用户所在省份
     */
    public static String getProvince() {
        return RiskInfoProxy.getProvince();
    }

    /**
     * 判断当前是否在线
     */
    public static boolean isOnline() {
        // Auto-login counts as online even when the logged-in flag is not set.
        if (EpaPluginConfig.isAutoLogin()) {
            return true;
        }
        return EpaPluginConfig.isLoggedIn();
    }

    /**
     * 获取设备ID
     */
    public static String getDeviceId() {
        return DeviceInfoUtil.getDeviceId(EpaPluginConfig.getContext());
    }

    /**
     * Returns EpaPluginConfig's login account value.
     */
    public static String getAppToken() {
        return EpaPluginConfig.getLoginAccount2();
    }

    /**
     * 获取纬度坐标
     */
    public static String getLatitude() {
        // Whatever the risk module returns is turned into text with String.valueOf, as is the
        // longitude below.
        return String.valueOf(RiskInfoProxy.getLatitude());
    }

    /**
     * 获取经度坐标
     */
    public static String getLongitude() {
        return String.valueOf(RiskInfoProxy.getLongitude());
    }

    /**
     * 判断设备是否已root
     */
    public static String isRooted() {
        // Gives "1" when the device reports root and "0" otherwise.
        return DeviceInfoUtil.isRoot() ? "1" : "0";
    }

    /**
     * 获取IMSI
     */
    public static String getImsi() {
        return DeviceInfoUtil.getDeviceIMSI(EpaPluginConfig.getContext());
    }

    /**
     * 获取用户手机号
     */
    public static String getPhoneNumber() {
        return DeviceInfoUtil.getDevicePhoneNumber(EpaPluginConfig.getContext());
    }

    /**
     * 获取网络类型
     */
    public static String getNetType() {
        return DeviceInfoUtil.getNetType(EpaPluginConfig.getContext());
    }

    public static String getWifiSsid() {
        // Removes surrounding quotes from the SSID, so a reported "\"MyWifi\"" becomes "MyWifi".
        return stripQuotes(DeviceInfoUtil.getWifiSSID(EpaPluginConfig.getContext()));
    }

    public static String getScreenHeight() {
        // Height comes from a dedicated call, while width is read from the display metrics'
        // widthPixels.
        return String.valueOf(DeviceInfoUtil.getScreenHeight(EpaPluginConfig.getContext()));
    }

    public static String getScreenWidth() {
        return String.valueOf(DeviceInfoUtil.getDisplayMetrics(EpaPluginConfig.getContext()).widthPixels);
    }

    public static String getMacAddress() {
        return DeviceInfoUtil.getMacAddress(EpaPluginConfig.getContext());
    }

    /**
     * Removes at most one leading and one trailing double quote, each checked on its own, and maps
     * null or empty input to "". For example, "\"ab\"" and "\"ab" both give "ab", and a lone "\""
     * gives "" because the trailing check runs on the already-emptied string.
     */
    public static String stripQuotes(String str) {
        if (TextUtils.isEmpty(str)) {
            return "";
        }
        if (str.startsWith("\"")) {
            str = str.substring(1);
        }
        if (str.endsWith("\"")) {
            str = str.substring(0, str.length() - 1);
        }
        return str;
    }

    public static void reportClickNo(String no) {
        Map<String, String> dataMap = new HashMap<>();
        dataMap.put("clickno", no);
        dataMap.put("sdk_nm", "");
        CustomStatisticsProxy.setCustomEvent("click", dataMap);
    }

    public static String getCity() {
        return RiskInfoProxy.getCity();
    }


    /**
     * 调用外部分享
     * @param activity  当前的Activity
     * @param shareWhat  分享目标，0、1、2分别对应外部分享类型1、2、3，其它值不处理
     * @param mContentTitle  分享时显示的标题
     * @param mContentText   分享时显示的文本
     * @param mUrl  分享的链接
     * @param bitmap   分享卡片的图片
     */
    public static void share(Activity activity, int shareWhat, String mContentTitle, String mContentText, String mUrl, Bitmap bitmap){
        // Index 0, 1 and 2 map to host share types 1, 2 and 3. Any other value does nothing and
        // never fetches the fusion listener.
        if(shareWhat == 0){
            EpaPluginConfig.getFusionListener().callExternalShare(activity, 1, mContentTitle, mContentText, mUrl, bitmap);
        }else if(shareWhat == 1){
            EpaPluginConfig.getFusionListener().callExternalShare(activity, 2, mContentTitle, mContentText, mUrl, bitmap);
        }else if(shareWhat == 2){
            EpaPluginConfig.getFusionListener().callExternalShare(activity, 3, mContentTitle, mContentText, mUrl, bitmap);
        }
    }



}
