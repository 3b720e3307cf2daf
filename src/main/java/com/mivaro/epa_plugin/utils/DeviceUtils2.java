/*
 * Reads device properties from Build, Settings.Secure, TelephonyManager and WifiManager and turns
 * them into identifiers. getDeviceId and getDeviceIdWithFallback both start from a telephony id
 * and fall back to the Android ID. The latter can go on to CipherHelper's encrypted device token,
 * which in turn calls getBuildFingerprint here. getDeviceIdWithFallback branches on
 * isInvalidDeviceId, which calls isNumeric to decide when the repeated-digit check applies.
 */
package com.mivaro.epa_plugin.utils;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import androidx.core.content.ContextCompat;

import com.mivaro.epa_plugin.EpaPluginConfig;
import com.mivaro.mobile.epa.NetworkKits.net.other.DeviceInfoUtil;

import java.util.regex.Pattern;

public class DeviceUtils2 {
	public static String getOsVersion(){
		return Build.VERSION.RELEASE;
	}
	
	/**
	 * A null or empty model name comes back as an empty string.
	 */
	public static String getModel(){
		if (Build.MODEL == null || "".equals(Build.MODEL))
			return "";
		else
			return Build.MODEL;
	}
	
	/**
	 * A null, empty or literal "null" Android ID is replaced by a fixed constant, so callers
	 * always get a non-empty string.
	 */
	public static String getAndroidId(){
		//返回一个设备开关机后稳定不变的android＿id
		String ANDROID_ID = Settings.Secure.getString(EpaPluginConfig.getContext().getContentResolver(),Settings.Secure.ANDROID_ID);
		if(ANDROID_ID == null || "".equals(ANDROID_ID) || "null".equals(ANDROID_ID)){
			ANDROID_ID = "9774d56d682e549c";
		}
		return ANDROID_ID;
	}
	
		
	/**
	 * Constructing multiple DeviceId 
	 * @return
	 */
	public static String getBuildFingerprint(){
		// The result is "35" followed by the decimal sum of the last digits of thirteen Build
		// field lengths. Each term is 0 to 9, so the sum runs from 0 to 117. Example: if every
		// length ended in 3, the sum would be 39 and the result "3539".
		StringBuilder buildFingerprint = new StringBuilder();
		buildFingerprint.append("35");
		buildFingerprint.append(Build.BOARD.length()%10+ Build.BRAND.length()%10 +
				Build.CPU_ABI.length()%10 + Build.DEVICE.length()%10 + Build.DISPLAY.length()%10 +
				Build.HOST.length()%10 + Build.ID.length()%10 + Build.MANUFACTURER.length()%10 +
				Build.MODEL.length()%10 + Build.PRODUCT.length()%10 + Build.TAGS.length()%10 +
				Build.TYPE.length()%10 + Build.USER.length()%10);
		return buildFingerprint.toString();
	}

	public static String getWifiBssid() {
		String[] wifiInfo = getWifiInfo(EpaPluginConfig.getContext());
		// Index 1 holds the BSSID; when the system reports none it comes back as an empty string.
		if(wifiInfo == null || wifiInfo.length != 2) {
			return "";
		}
		return wifiInfo[1];
	}

	/**
	 * 获取设备ID
	 */
	public static String getDeviceId(Context mCtx) {
		//如果包含PHONE_STATE权限
		String sTelDeviceId = "";
		TelephonyManager tm = (TelephonyManager)mCtx.getSystemService(Context.TELEPHONY_SERVICE);
		// The telephony id is requested only when READ_PHONE_STATE is granted and a
		// TelephonyManager exists. Otherwise, or when the id is null, empty or "null", the result
		// of getAndroidId is used.
		if (ContextCompat.checkSelfPermission(mCtx, Manifest.permission.READ_PHONE_STATE)
				== PackageManager.PERMISSION_GRANTED) {
			if (tm != null) {
				sTelDeviceId = com.mivaro.mobile.epa.NetworkKits.net.other.DeviceInfoUtil.getDeviceId(mCtx);
			}
		}
		if(sTelDeviceId == null || "".equals(sTelDeviceId) || "null".equals(sTelDeviceId)){
			sTelDeviceId = getAndroidId();
		}
		return sTelDeviceId;
	}

    /**
     * 获取设备id，优先使用真实设备id；若校验不通过且android id不可用，使用加密生成的设备token
     * @param context
     * @return
     */
    public static String getDeviceIdWithFallback(Context context) {
        String deviceId = "";
        // Unlike getDeviceId, this asks DeviceInfoUtil directly, with no permission check.
        deviceId = DeviceInfoUtil.getDeviceId(context);

        //设备ID校验不通过时，检查android id是否可用
        if (!(isInvalidDeviceId(deviceId))) {
            String ANDROID_ID = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            if (ANDROID_ID == null || "".equals(ANDROID_ID) || "null".equals(ANDROID_ID)) {
                deviceId = CipherHelper.getDefault().getDeviceToken(context);
            } else {
                deviceId = ANDROID_ID;
            }
        }

        return deviceId;
    }

    //工具判断一个设备id是否有效
    public static boolean isInvalidDeviceId(String deviceId) {
        boolean result;
        // The base result is true for any text other than null, empty or "null".
        result = deviceId != null && !"".equals(deviceId) && !"null".equals(deviceId);

        if (!TextUtils.isEmpty(deviceId)) {
            //正则校验规则:第二位开始跟前一位都相同
            Pattern p = Pattern.compile("([\\d])\\1{1,20}");
            // Only text that Long.parseLong accepts is rechecked. It must not be one digit repeated
            // 2 to 21 times, so "000000" gives false and "123456" true. 15-digit ids fit in a
            // long and are checked the same way.
            if (isNumeric(deviceId)) {
                result = !p.matcher(deviceId).matches();
            }
        }
        return result;
    }

    /**
     * A null str also gives false, because Long.parseLong throws NumberFormatException for it.
     */
    public static boolean isNumeric(String str) {
        try {
            // Only the long range counts, and a leading sign is accepted.
            Long.parseLong(str);
            return true;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    /**
     * get ssid and bssid
     *
     * @return
     */
    public static String[] getWifiInfo(Context context){
        // Index 0 is the SSID and index 1 the BSSID, each left empty when the system returns
        // nothing. A null context gives both empty, and an exception keeps whatever was set before
        // it. The SSID is passed on as WifiInfo returns it, which for a UTF-8 name includes
        // surrounding quotes.
        String[] result = new String[]{"",""};
        if(context == null){
            return result;
        }

        try {
            WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
            if(wifiManager != null){
                WifiInfo info = wifiManager.getConnectionInfo();
                String ssid = info.getSSID();
                String bssid = info.getBSSID();
                if(!TextUtils.isEmpty(ssid)){
                    result[0] = ssid;
                }
                if(!TextUtils.isEmpty(bssid)){
                    result[1] = bssid;
                }
            }
        } catch (Exception e) {
            Logger.logInfo(e);
        }

        return result;
    }

}
