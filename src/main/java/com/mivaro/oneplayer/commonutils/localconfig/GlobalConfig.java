/*
 * Keeps process-wide player settings in static fields: the environment name, location values, a
 * log folder, a device id, and a map of registered AppInfo objects keyed by appId. registerAppInfo
 * adds an entry and makes it the current app. Most getters look up the current appid in the map
 * and return one of its fields. They return null, or false for the preload flag, when no app id is
 * set or it has no entry. getUuid resolves a device id through a chain of fallbacks and stores it
 * in shared preferences so later calls reuse it.
 */
package com.mivaro.oneplayer.commonutils.localconfig;

import android.Manifest;
import android.content.Context;
import android.content.SharedPreferences;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.mivaro.oneplayer.commonutils.DefaultConstants;
import com.mivaro.oneplayer.utils.PackageUtils;
import com.mivaro.oneplayer.utils.PreferencesUtils;
import com.mivaro.oneplayer.utils.log.LogUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.UUID;

public class GlobalConfig {

    /**
     * The is-checks below compare this against fixed names; a value matching none of them makes
     * all four return false.
     */
    public static String environment = DefaultConstants.DEF_ENVIRONMENT;

    /**
     * The appId whose AppInfo the getters read; registerAppInfo and setAppId both overwrite it.
     */
    public static String appid;

    /**
     * One entry per appId; registering the same appId again replaces the earlier object.
     */
    public static HashMap<String, AppInfo> appInfoMap = new HashMap<>();

    /**
     * When this holds a non-empty value, getUuid returns it without reading preferences.
     */
    public static String uuid = null;

    public static String longitude = null;

    public static String latitude = null;

    /**
     * Read by DirectoryManager.getPlayerLogDir, which uses the cache folder when this is null or
     * empty.
     */
    public static String logDir = null;

    public static String accuracy;
    public static String previousID; // 上一次的选集id

    public static String getAccuracy(Context context) {
        return accuracy;
    }

    /**
     * Follows the same lookup as the other app getters: an empty appid or a missing map entry
     * gives null, otherwise the field is logged and returned.
     */
    public static String getAdPlatform(Context context) {
        if (TextUtils.isEmpty(appid)) {
            return null;
        }
        AppInfo appInfo = appInfoMap.get(appid);
        if (appInfo != null) {
            LogUtils.error("appInfo: getAdPlatfrom: " + appInfo.getAdPlatfrom());
            return appInfo.getAdPlatfrom();
        }
        return null;
    }

    public static String getAppCode(Context context) {
        if (TextUtils.isEmpty(appid)) {
            return null;
        }
        AppInfo appInfo = appInfoMap.get(appid);
        if (appInfo != null) {
            LogUtils.error("appInfo: getAppVerCode: " + appInfo.getAppVerCode());
            return appInfo.getAppVerCode();
        }
        return null;
    }

    public static String getAppPlt(Context context) {
        if (TextUtils.isEmpty(appid)) {
            return null;
        }
        AppInfo appInfo = appInfoMap.get(appid);
        if (appInfo != null) {
            return appInfo.getAppPlt();
        }
        return null;
    }

    public static String getAppVer(Context context) {
        if (TextUtils.isEmpty(appid)) {
            return null;
        }
        AppInfo appInfo = appInfoMap.get(appid);
        if (appInfo != null) {
            LogUtils.error("appInfo: getAppVerName: " + appInfo.getAppVerName());
            return appInfo.getAppVerName();
        }
        return null;
    }

    public static String getAppid() {
        return appid;
    }

    public static String getCdnJumpType() {
        if (!TextUtils.isEmpty(appid)) {
            AppInfo appInfo = appInfoMap.get(appid);
            if (appInfo != null) {
                LogUtils.error("appInfo: getCdnJumpType: " + appInfo.getCdnJumpType());
                return appInfo.getCdnJumpType();
            }
        }
        return null;
    }

    public static String getChannel(Context context) {
        if (TextUtils.isEmpty(appid)) {
            return null;
        }
        AppInfo appInfo = appInfoMap.get(appid);
        if (appInfo != null) {
            LogUtils.error("appInfo: getChannel: " + appInfo.getChannel());
            return appInfo.getChannel();
        }
        return null;
    }

    public static String getLatitude(Context context) {
        return latitude;
    }

    public static String getLogDir(Context context) {
        return logDir;
    }

    public static String getLongitude(Context context) {
        return longitude;
    }

    public static String getMipChannel(Context context) {
        if (TextUtils.isEmpty(appid)) {
            return null;
        }
        AppInfo appInfo = appInfoMap.get(appid);
        if (appInfo != null) {
            LogUtils.error("appInfo: getMipChannel: " + appInfo.getMipChannel());
            return appInfo.getMipChannel();
        }
        return null;
    }

    public static String getPlatform(Context context) {
        if (TextUtils.isEmpty(appid)) {
            return null;
        }
        AppInfo appInfo = appInfoMap.get(appid);
        if (appInfo != null) {
            LogUtils.error("appInfo: getPlatform: " + appInfo.getPlatform());
            return appInfo.getPlatform();
        }
        return null;
    }

    public static String getPreviousID() {
        return previousID;
    }

    /**
     * Returns the live list of the current AppInfo, not a copy. The log shows its size, or 0 when
     * it is null.
     */
    public static ArrayList<String> getScenes() {
        if (!TextUtils.isEmpty(appid)) {
            AppInfo appInfo = appInfoMap.get(appid);
            if (appInfo != null) {
                LogUtils.error("appInfo: getScenes: "
                        + ((appInfo.getScenes() == null) ? 0 : appInfo.getScenes().size()));
                return appInfo.getScenes();
            }
        }
        return null;
    }

    public static String getTerminalCategory() {
        if (!TextUtils.isEmpty(appid)) {
            AppInfo appInfo = appInfoMap.get(appid);
            if (appInfo != null) {
                LogUtils.error("appInfo: getTerminalCategory: " + appInfo.getTerminalCategory());
                return appInfo.getTerminalCategory();
            }
        }
        return null;
    }

    /**
     * Resolution order: the uuid field if non-empty, then a stored PREF_DEVICE_ID, then the
     * telephony device id when READ_PHONE_STATE is granted, then a random UUID. Example: a first
     * run without the permission yields a random id, which is stored, so the next call returns it
     * from preferences.
     */
    public static String getUuid(Context context) {
        if (!TextUtils.isEmpty(uuid)) {
            return uuid;
        }
        SharedPreferences preferences = PreferencesUtils.getPreferences(context);
        String deviceId = preferences.getString("PREF_DEVICE_ID", "");
        if (!TextUtils.isEmpty(deviceId)) {
            return deviceId;
        }
        if (PackageUtils.hasPermissions(context, Manifest.permission.READ_PHONE_STATE)) {
            try {
                TelephonyManager tm = (TelephonyManager)
                        context.getSystemService(Context.TELEPHONY_SERVICE);
                deviceId = tm.getDeviceId();
            } catch (Exception e) {
                LogUtils.error("getUuid:: " + e);
            }
        }
        if (TextUtils.isEmpty(deviceId)) {
            UUID uuid = UUID.randomUUID();
            deviceId = uuid.toString();
        }
        SharedPreferences.Editor editor = PreferencesUtils.getEditor(context);
        // commit writes synchronously, so the id is saved before this returns. The result is not
        // copied into the uuid field, so each later call reads preferences again.
        editor.putString("PREF_DEVICE_ID", deviceId).commit();
        return deviceId;
    }

    /**
     * Returns false when there is no current app or no entry for it, matching AppInfo's own
     * default.
     */
    public static boolean isAdPreloadEnable() {
        if (!TextUtils.isEmpty(appid)) {
            AppInfo appInfo = appInfoMap.get(appid);
            if (appInfo != null) {
                LogUtils.error("appInfo: isAdPreloadEnable: " + appInfo.isAdPreloadEnable());
                return appInfo.isAdPreloadEnable();
            }
        }
        return false;
    }

    /**
     * Checks only whether the given id has an entry; the current appid is left unchanged.
     */
    public static boolean isAppRegistered(String appId) {
        if (TextUtils.isEmpty(appId)) {
            return false;
        }
        return appInfoMap.get(appId) != null;
    }

    public static boolean isPrd() {
        return "prd".equals(environment);
    }

    public static boolean isSit() {
        return "sit".equals(environment);
    }

    public static boolean isXgPre() {
        return "xg".equals(environment);
    }

    public static boolean isXzPre() {
        return "xz".equals(environment);
    }

    /**
     * Ignores null info or an empty appId. Otherwise the app becomes current, so with several apps
     * registered the last one wins until setAppId switches.
     */
    public static void registerAppInfo(AppInfo appInfo) {
        if (appInfo == null) {
            return;
        }
        if (TextUtils.isEmpty(appInfo.getAppId())) {
            return;
        }
        appid = appInfo.getAppId();
        appInfoMap.put(appInfo.getAppId(), appInfo);
    }

    public static void setAccuracy(String accuracy) {
        GlobalConfig.accuracy = accuracy;
    }

    /**
     * Switches the current app without checking the map. An unregistered id makes the app getters
     * return null and isAdPreloadEnable return false.
     */
    public static void setAppId(String appid) {
        GlobalConfig.appid = appid;
    }

    public static void setEnvironment(String environment) {
        GlobalConfig.environment = environment;
    }

    public static void setLatitude(String latitude) {
        GlobalConfig.latitude = latitude;
    }

    public static void setLogDir(String logDir) {
        GlobalConfig.logDir = logDir;
    }

    public static void setLongitude(String longitude) {
        GlobalConfig.longitude = longitude;
    }

    public static void setPreviousID(String previousID) {
        GlobalConfig.previousID = previousID;
    }

    /**
     * Merges into the registered app's list. An existing list gets all new items appended,
     * duplicates included, while a null list is replaced by the caller's list itself. Example:
     * existing ["a"] plus ["a","b"] gives ["a","a","b"]. Nothing happens for an empty id or an
     * unregistered app.
     */
    public static void setScenes(String appid, ArrayList<String> scenes) {
        if (!TextUtils.isEmpty(appid)) {
            AppInfo appInfo = appInfoMap.get(appid);
            if (appInfo != null) {
                if (appInfo.getScenes() != null) {
                    appInfo.getScenes().addAll(scenes);
                } else {
                    appInfo.setScenes(scenes);
                }

            }
        }
    }

    public static void setUuid(String uuid) {
        GlobalConfig.uuid = uuid;
    }

}
