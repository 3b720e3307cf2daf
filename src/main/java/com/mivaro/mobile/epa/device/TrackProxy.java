/*
 * Static facade that hands page-visit, account, order, event and setting calls to the Tracker
 * singleton and to Tracker.Config.INSTANCE, and keeps page-navigation state in its own static
 * fields. onResume stamps pageStartTime. onPause then sends a page record spanning that stamp to
 * the current time, and updates fromPageName so the next record names this page as its source.
 * Each page therefore needs onResume before its onPause, or the record reuses an earlier page's
 * start time. The nested Config offers chainable setters that write straight through to
 * Tracker.Config.INSTANCE.
 */
package com.mivaro.mobile.epa.device;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import com.mivaro.mobile.epa.device.util.DeviceUtil;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 大数据对外代理
 */
public class TrackProxy {

	/**
	 * Name of the last page paused by name; sent as the "from" page of the next named onPause
	 * record. The one-argument onPause clears it, and reNamePageName overwrites it.
	 */
	public static String fromPageName = "";
	public static boolean appListGranted;
	/**
	 * Written by every onResume overload and read by every onPause; a pause never resets it, so
	 * two pauses with no resume between them report the same start.
	 */
	public static long pageStartTime;
	/**
	 * Replaced only when onResume gets a non-null source; a null argument keeps the previous
	 * value.
	 */
	public static String pageSource = "";
	/**
	 * Written only by the five-argument onPause and passed back in the next call of that overload.
	 */
	public static String newFromPageName = "";
	public static String pageExtra = "";
	/**
	 * Shared instance returned by config(); it holds no state of its own.
	 */
	public static Config config = new Config();

	private static String getFromPageName() {
		return fromPageName;
	}

	private static String getNewFromPageName() {
		return newFromPageName;
	}

	/**
	 * 记录到达页面
	 */
	public static <T> void onResume(T page) {
		pageStartTime = DeviceUtil.INSTANCE.getCurrentTime();
	}

	/**
	 * 记录到达页面
	 */
	public static <T> void onResume(T page, String source) {
		pageStartTime = DeviceUtil.INSTANCE.getCurrentTime();
		if (source != null) {
			pageSource = source;
		}
	}

	/**
	 * 记录到达页面
	 */
	public static <T> void onResume(T page, String source, String extra) {
		pageStartTime = DeviceUtil.INSTANCE.getCurrentTime();
		if (source != null) {
			pageSource = source;
		}
		if (extra != null) {
			pageExtra = extra;
		}
	}

	public static <T> void onPause(T page) {
		// Records the stored fromPageName as the page, with empty source, start time and jump
		// data, then clears it. For example, after a pause of "A", onPause(page) records "A" and
		// leaves no source for the next record.
		Tracker.Companion.inst().onPage(getFromPageName(),
				"",
				pageStartTime,
				DeviceUtil.INSTANCE.getCurrentTime(),
				"",
				"");
		fromPageName = "";
	}

	/**
	 * 页面离开记录
	 *
	 * @param pageName  页面名字
	 * @param spam      页面跳转数据
	 */
	public static <T> void onPause(T page, String pageName, String spam, String startTime) {
		// Example: with fromPageName "A" and a resume at t1, onPause(p, "B", spam, st) records
		// page "B" from "A" for t1 to now, then stores "B" as the source for the next page.
		Tracker.Companion.inst().onPage(pageName,
				getFromPageName(),
				pageStartTime,
				DeviceUtil.INSTANCE.getCurrentTime(),
				startTime,
				spam);
		fromPageName = pageName;
	}

	/**
	 * 页面离开记录
	 *
	 * @param pageName    页面名字
	 * @param spam        页面跳转数据
	 * @param newPageName 新页面名字
	 */
	public static <T> void onPause(T page, String pageName, String spam, String newPageName, String startTime) {
		Tracker.Companion.inst().onPage(pageName,
				getFromPageName(),
				pageStartTime,
				DeviceUtil.INSTANCE.getCurrentTime(),
				startTime,
				spam,
				getNewFromPageName(),
				newPageName);
		fromPageName = pageName;
		newFromPageName = newPageName;
	}

	/**
	 * 页面名字
	 */
	public static <T> void reNamePageName(T page, String pageName) {
		// Changes only the source name used by the next onPause record; the page argument is
		// ignored.
		fromPageName = pageName;
	}

	/**
	 * 退出
	 */
	public static void setExitTime(Context ctx, String tag) {
		Tracker.Companion.inst().onExit(tag);
	}

	/**
	 * 登录
	 */
	public static void setLogin(String loginName, String tag) {
		Tracker.Companion.inst().onLogin(loginName, tag);
	}

	/**
	 * 登录
	 */
	public static void setLoginName(String loginName) {
		// Same as setLogin with a null tag.
		Tracker.Companion.inst().onLogin(loginName, null);
	}

	/**
	 * 注销
	 */
	public static void setLogout() {
		Tracker.Companion.inst().onLogout();
	}

	/**
	 * 注册
	 */
	public static void setRegister(String register) throws JSONException {
		Tracker.Companion.inst().onRegister(register);
	}

	/**
	 * 下单
	 */
	public static void setOrder(String order, String storeid) throws JSONException {
		Tracker.Companion.inst().onOrder(order, storeid);
	}

	/**
	 * 位置信息
	 */
	public static void setLocation(String provinceName, String cityName,
								   String district, String street, String longitude, String latitude) {
		Tracker.Config.INSTANCE
				.setProvinceName(provinceName)
				.setCityName(cityName)
				.setDistrict(district)
				.setStreet(street)
				.setLongitude(longitude)
				.setLatitude(latitude);
	}

	public static void setSearch(String keyword, String sortType, String fiterType, String store, String brandname,
								 String bigClass, String smallClass, String priceRange) {
	}

	public static void setCustomEvent(String action, String attrStr, Object param) {
		// In Android's JSONObject a null key throws and is caught here, and a null param removes
		// the key. In both cases the event is still sent, with "{}" as its content.
		JSONObject jsonObj = new JSONObject();
		try {
			jsonObj.put(attrStr, param);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		Tracker.Companion.inst().onEvent(action, jsonObj.toString());
	}

	/**
	 * The content string is passed through unchanged, so the caller fixes its format.
	 */
	public static void setCustomEvent(String action, String content) {
		Tracker.Companion.inst().onEvent(action, content);
	}


	public static void setAdvertSource(String source1, String source2, String source3, String source4, String source5) {

	}

	public static void setAdvertSource(String... sources) {
		StringBuilder sourceBuilder = new StringBuilder();
		if (sources.length > 0) {
			for (int i = 0; i < sources.length; i++) {
				String item = sources[i];
				if (TextUtils.isEmpty(item)) {
					item = "";
				}
				sourceBuilder.append(item);
				if (i < sources.length - 1) {
					sourceBuilder.append("*@*");
				}
			}
		}

	}

	public static void setPerfData(String dataDomain, String dataKey, String startTime, String endTime, String descript) {
	}

	public static void setMembershipNumber(String membershipNumber) {
		Tracker.Companion.inst().setMemberId(membershipNumber);
	}

	/**
	 * Returns the value last stored by setAppListGetGranted; false until that is called.
	 */
	public static boolean getFlag() {
		return appListGranted;
	}

	public static void setAppListGetGranted(boolean appListGranted) {
		TrackProxy.appListGranted = appListGranted;
	}

	/**
	 * 大数据sdk开始回调接口
	 */
	public static void start(Application Application, String TAG, boolean showLog) {
		Tracker.Companion.inst().onStart(Application, TAG, showLog);
	}

	public static void setTimelySendMode(int flag) {
	}

	/**
	 * 设置是否开启https
	 */
	public static void setHttpsSwitch(int flag) {
		// The flag is forwarded as-is; what each value means is decided by Tracker.Config.
		Tracker.Config.INSTANCE.setHttpsSwitch(flag);
	}

	/**
	 * 设置测试或生产环境
	 */
	public static void setUrlsitOrprd(int sysTag) {
		// Writes the same setting as Config.setUrlsitOrprd.
		Tracker.Config.INSTANCE.setUrlEnvironmentType(sysTag);
	}

	public static void setVoiceFile(File file, String tag) {
	}

	public static void setCellPhoneType(String diveceType) {
		Tracker.Config.INSTANCE.setCellPhoneType(diveceType);
	}

	/**
	 * APP 升级前的版本名称
	 */
	public static void setPreviousVersionName(String previous) {
		Tracker.Config.INSTANCE.setPreviousVersionName(previous);
	}

	public static void setUtmParameter(String utmParameter) {
		Tracker.Config.INSTANCE.setUtmParameter(utmParameter);
	}

	public static void doUpload() {
		Tracker.Companion.inst().doUpload();
	}

	/**
	 * Each setter writes through to Tracker.Config.INSTANCE at once and returns this for chaining,
	 * so every Config instance changes the same global settings.
	 */
	public static class Config {
		public Config setAppKey(String key) {
			Tracker.Config.INSTANCE.setAppKey(key);
			return this;
		}

		public Config setSupportFingerprint(int fingerPrintMode) {
			Tracker.Config.INSTANCE.setSupportFingerprint(fingerPrintMode);
			return this;
		}

		public Config setUrlsitOrprd(int mode) {
			Tracker.Config.INSTANCE.setUrlEnvironmentType(mode);
			return this;
		}

		public Config setAdvertiseID(String adverti) {
			Tracker.Config.INSTANCE.setAdvertiseID(adverti);
			return this;
		}

		public Config setProvinceName(String prov) {
			Tracker.Config.INSTANCE.setProvinceName(prov);
			return this;
		}

		public Config setCityName(String cityName) {
			Tracker.Config.INSTANCE.setCityName(cityName);
			return this;
		}

		public Config setDistrict(String district) {
			Tracker.Config.INSTANCE.setDistrict(district);
			return this;
		}

		public Config setStreet(String street) {
			Tracker.Config.INSTANCE.setStreet(street);
			return this;
		}

		public Config setLongitude(String lon) {
			Tracker.Config.INSTANCE.setLongitude(lon);
			return this;
		}

		public Config setLatitude(String lat) {
			Tracker.Config.INSTANCE.setLatitude(lat);
			return this;
		}

		public Config setAppName(String appName) {
			Tracker.Config.INSTANCE.setAppName(appName);
			return this;
		}

		public Config setChannelName(String name) {
			Tracker.Config.INSTANCE.setChannelName(name);
			return this;
		}

	}

	public static void setOaId(String oaId) {
		Tracker.Config.INSTANCE.setOaId(oaId);
	}

	public static Config config() {
		return config;
	}
}
