/*
 * Produces a stable device identifier: a cached value is returned if present, otherwise a source
 * string is built from the first available of Android ID, IMEI, Wi-Fi MAC or a random UUID, hashed
 * with MD5 into 32 uppercase hex digits and stored. The source starts with the fixed key name,
 * followed by a tag naming which identifier was used, so equal values of different kinds give
 * different text. getWifiMacAddress is the fallback for reading the wlan0 hardware address
 * directly.
 */
package com.mivaro.aivoice.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

import com.mivaro.aivoice.text.TextBuilder;

import java.io.UnsupportedEncodingException;
import java.net.NetworkInterface;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

/**
 * Builds a per-install device ID and caches it in the "com.mivaro.aivoice.sysCache" preferences.
 */
public class DeviceIdUtils {

	/**
	 * Hashes the source with MD5, formats each byte as two uppercase hex digits (0x0A gives "0A"),
	 * saves the result under the deviceId key and returns it; if MD5 is unavailable an empty
	 * string is stored and returned.
	 */
	public static String saveDeviceId(Context context, String deviceIdSrc) {
		String md5DeviceId = "";
		try {
			MessageDigest m = MessageDigest.getInstance("MD5");
			try {
				m.reset();
				m.update(deviceIdSrc.getBytes("UTF-8"));

			} catch (UnsupportedEncodingException e1) {
				Log.d("MD5Utils", "md5,", e1);
			}
			byte[] bDigest = m.digest();
			StringBuffer buffer = new StringBuffer();
			for (int i = 0; i < bDigest.length; i++) {
				int intValue = (int) bDigest[i] & 0xff;
				String string16 = Integer.toHexString(intValue).toUpperCase();
				if (string16.length() == 1) {
					buffer.append("0");
				}
				buffer.append(string16);
			}
			md5DeviceId = buffer.toString();
		} catch (NoSuchAlgorithmException e) {
			Log.d("MD5Utils", "md5,", e);
		}
		Logger.debug("c", "deviceId : " + deviceIdSrc + "; + md5DeviceId = "
				+ md5DeviceId);
		SharedPreferences.Editor editor = context.getSharedPreferences(
				"com.mivaro.aivoice.sysCache", Context.MODE_PRIVATE).edit();

		if (md5DeviceId instanceof String) {
			editor.putString("com.mivaro.aivoice.deviceId",
					md5DeviceId);
		} else if ((Object) md5DeviceId instanceof Integer) {
			editor.putInt("com.mivaro.aivoice.deviceId",
					(Integer) (Object) md5DeviceId);
		} else if ((Object) md5DeviceId instanceof Boolean) {
			editor.putBoolean("com.mivaro.aivoice.deviceId",
					(Boolean) (Object) md5DeviceId);
		} else if ((Object) md5DeviceId instanceof Float) {
			editor.putFloat("com.mivaro.aivoice.deviceId",
					(Float) (Object) md5DeviceId);
		} else if ((Object) md5DeviceId instanceof Long) {
			editor.putLong("com.mivaro.aivoice.deviceId",
					(Long) (Object) md5DeviceId);
		} else {
			editor.putString("com.mivaro.aivoice.deviceId",
					md5DeviceId.toString());
		}

		// apply writes asynchronously from API 9 on; commit is the synchronous path for older
		// releases.
		if (Build.VERSION.SDK_INT >= 9) {
			editor.apply();
		} else {
			editor.commit();
		}
		return md5DeviceId;
	}

	/**
	 * Returns the cached hash if non-empty; otherwise the first non-empty identifier wins, so an
	 * Android ID of abc gives the key name plus "android_id" plus "abc", which is hashed, saved
	 * and returned.
	 */
	public static String getDeviceId(Context context) {
		SharedPreferences sp = context.getSharedPreferences(
				"com.mivaro.aivoice.sysCache", Context.MODE_PRIVATE);
		String srcDeviceId = sp.getString("com.mivaro.aivoice.deviceId", "");
		if (!TextUtils.isEmpty(srcDeviceId)) {
			TextBuilder.logTagged("getDeviceId : ", srcDeviceId,
					"com.mivaro.aivoice.h.c");
			return srcDeviceId;
		}

		StringBuilder deviceIdSrc = new StringBuilder();
		deviceIdSrc.append("com.mivaro.aivoice.deviceId");

		// 获得设备默认 ID
		String adtId = "";
		// Each lookup sits in its own try, so a missing service or a permission exception just
		// falls through to the next source.
		try {
			adtId = Settings.Secure.getString(context.getContentResolver(),
					Settings.Secure.ANDROID_ID);
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (!TextUtils.isEmpty(adtId)) {
			deviceIdSrc.append("android_id").append(adtId);
			return saveDeviceId(context, deviceIdSrc.toString());
		}

		// 获得设备的 IMEI
		String deviceId = "";
		try {
			TelephonyManager telecomManager = (TelephonyManager) context
					.getSystemService(Context.TELEPHONY_SERVICE);
			deviceId = telecomManager.getDeviceId();

		} catch (Exception e) {
			e.printStackTrace();
		}
		if (!TextUtils.isEmpty(deviceId)) {
			deviceIdSrc.append("imei").append(deviceId);
			return saveDeviceId(context, deviceIdSrc.toString());
		}

		// 获得 Wifi 的 MAC 地址
		String wifiMAC = "";
		try {
			context.getApplicationContext();
			WifiManager wifiManager = (WifiManager) context
					.getSystemService(Context.WIFI_SERVICE);
			WifiInfo wifiInfo = wifiManager.getConnectionInfo();
			wifiMAC = wifiInfo.getMacAddress();
			// When getMacAddress returns this fixed placeholder, the address is read from the
			// wlan0 interface instead.
			if ("02:00:00:00:00:00".equals(wifiMAC)) {
				wifiMAC = getWifiMacAddress();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (!TextUtils.isEmpty(wifiMAC)) {
			deviceIdSrc.append("wifi").append(wifiMAC);
			return saveDeviceId(context, deviceIdSrc.toString());
		}

		// 获得一个 GUID
		String uuid = UUID.randomUUID().toString();
		try {
			uuid = uuid.replace("-", "").toUpperCase();
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (!TextUtils.isEmpty(uuid)) {
			deviceIdSrc.append("uuid").append(uuid);
			return saveDeviceId(context, deviceIdSrc.toString());
		}

		Logger.debug("com.mivaro.aivoice.h.c", TextBuilder
				.newBuilder("getDeviceId : ").append(deviceIdSrc.toString())
				.toString());
		return deviceIdSrc.toString();
	}

	/**
	 * Scans network interfaces for one named wlan0, ignoring case, and formats its hardware bytes
	 * as colon-separated uppercase hex pairs; returns "" if none is found, it has no address, or
	 * an exception occurs.
	 */
	public static String getWifiMacAddress() {
		try {
			List<NetworkInterface> all = Collections
					.list(NetworkInterface.getNetworkInterfaces());
			for (NetworkInterface nif : all) {
				if (!nif.getName().equalsIgnoreCase("wlan0"))
					continue;

				byte[] macBytes = nif.getHardwareAddress();
				if (macBytes == null) {
					return "";
				}

				StringBuilder res1 = new StringBuilder();
				for (byte b : macBytes) {
					res1.append(String.format("%02X:", b));
				}
				if (res1.length() > 0) {
					// Drops the trailing colon left by the last "%02X:" append.
					res1.deleteCharAt(res1.length() - 1);
				}
				return res1.toString();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "";
	}

}
