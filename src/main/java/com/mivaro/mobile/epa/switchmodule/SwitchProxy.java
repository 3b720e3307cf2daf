/*
 * Static entry point for feature-switch lookups. The getters and setters delegate to
 * ModuleSwitchCache. Each query method checks the context, derives an app key from it and derives
 * otherAndroid and source strings from the source type. It then hands a request to a new
 * SwitchPresenter or ModuleSwitchPresenter and turns the presenter's error or success callback
 * into a QuerySwitchResult on the caller's listener. Success passes the presenter's data through,
 * and failure passes only the error message.
 */
package com.mivaro.mobile.epa.switchmodule;

import android.content.Context;
import android.text.TextUtils;

import com.mivaro.mobile.epa.NetworkKits.net.util.EpaHttpUrlConnection;
import com.mivaro.mobile.epa.kits.common.SourceConfig;
import com.mivaro.mobile.epa.kits.utils.LogUtils;
import com.mivaro.mobile.epa.switchmodule.cache.ModuleSwitchCache;
import com.mivaro.mobile.epa.switchmodule.connector.SwitchData;
import com.mivaro.mobile.epa.switchmodule.connector.SwitchDate;
import com.mivaro.mobile.epa.switchmodule.model.ModuleSwitchBean;
import com.mivaro.mobile.epa.switchmodule.presenter.ModuleSwitchPresenter;
import com.mivaro.mobile.epa.switchmodule.presenter.SwitchPresenter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.client.CookieStore;
import org.json.JSONArray;
import org.json.JSONObject;

public class SwitchProxy {
    /**
     * 客户端ID
     */
    public static enum SourceType {
        /**
         * Each constant's value equals its name, so toString and String.valueOf return the same
         * text that the lookup map below is keyed by.
         */
        SDK_ANDROID("SDK_ANDROID"), EPP_ANDROID("EPP_ANDROID"), SN_ANDROID("SN_ANDROID"), OTHER_ANDROID("OTHER_ANDROID");
        /**
         * Declared before the static block, so the map already exists when the block fills it with
         * one entry per constant.
         */
        public static final Map<String, SourceType> typesByName = new HashMap<String, SourceType>();

        static {
            for (SourceType value : values()) {
                typesByName.put(String.valueOf(value), value);
            }
        }

        public String value;

        private SourceType(String result) {
            this.value = result;
        }

        /**
         * Exact, case-sensitive lookup by value; a name that is not one of the four constants, or
         * null, returns null.
         */
        public static SourceType fromString(String name) {
            return typesByName.get(name);
        }

        public String getResult() {
            return value;
        }

        public String toString() {
            return value;
        }
    }

    public static final String SWITCH_ON = "open";
    public static final String SWITCH_OFF = "close";

    /**
     * Reads only from the cache and sends no request.
     */
    public static SwitchDate getSwitch(String key) {
        return ModuleSwitchCache.getSwitchDate(key);
    }

    /**
     * A null or empty map is ignored, so the cache is left as it was.
     */
    public static void setSwitch(Map<String, JSONObject> switchs) {
        if (switchs != null && !switchs.isEmpty()) {
            ModuleSwitchCache.putSwitchDates(switchs);
        }

    }

    @Deprecated
    public static SwitchData getSwitchData(String key) {
        // Reads through getLegacySwitchData, while getNewSwitchData reads through
        // getModuleSwitchData.
        return ModuleSwitchCache.getLegacySwitchData(key);
    }

    public static SwitchData getNewSwitchData(String key) {
        return ModuleSwitchCache.getModuleSwitchData(key);
    }

    @Deprecated
    public static void setSwitchData(Map<String, JSONObject> switchs) {
        if (switchs != null && !switchs.isEmpty()) {
            // Same null or empty guard as setSwitch, but written through
            // putLegacyModuleSwitchBeans.
            ModuleSwitchCache.putLegacyModuleSwitchBeans(switchs);
        }
    }

    public static SwitchData setNewSwitchData(String key, SwitchData data) {
        // Returns whatever putModuleSwitchData returns for this key.
        return ModuleSwitchCache.putModuleSwitchData(key, data);
    }


    /**
     * 批量查询开关
     *
     * @param channel     渠道号
     * @param sourceType  模块端ID
     * @param signKey     应用系统秘钥
     * @param versionCode 应用系统版本号
     * @param extra       特殊情况下使用
     * @param context     应用上下文
     * @param cookieStore Cookie
     * @param listener    开关控制信息监听器
     */
    @Deprecated
    public static void querySwitch(final String channel, SourceType sourceType, String signKey, String versionCode, String extra, Context context, CookieStore cookieStore, final QuerySwitchListener listener) {

        // A null context fails at once with FAIL, before the package check, the cookie update or
        // validation.
        if (context == null) {
            if (listener != null) {
                listener.callBack(QuerySwitchResult.FAIL, null, "Context is null");
            }
            return;
        }

        String packageName = context.getPackageName();

        // Inside the package com.mivaro.mobile.epa no request is made: the listener gets SUCCESS
        // with the cached switch dates, and the input checks below are skipped.
        if ("com.mivaro.mobile.epa".equals(packageName)) {
            if (listener != null) {
                listener.callBack(QuerySwitchResult.SUCCESS, ModuleSwitchCache.getSwitchDates(), null);
            }
            return;
        }

        // The cookie store is handed to the HTTP layer before validation, so a request rejected
        // just below still updates it.
        EpaHttpUrlConnection.createOrUpdateCookieStore(cookieStore);

        // sourceType, signKey and versionCode are always required; channel is required only for
        // OTHER_ANDROID, so SDK_ANDROID with an empty channel passes and OTHER_ANDROID with an
        // empty channel fails.
        if (sourceType == null
                || (SourceType.OTHER_ANDROID.equals(sourceType) && TextUtils.isEmpty(channel))
                || TextUtils.isEmpty(signKey)
                || TextUtils.isEmpty(versionCode)) {
            if (listener != null) {
                listener.callBack(QuerySwitchResult.FAIL, null, "Request info is lack");
            }
            return;
        }

        // The app key comes from the context through the cache, not from sourceType.
        String appKey = ModuleSwitchCache.getAppSourceType(context);
        // sourceType is non-null here, so this is "1" only for OTHER_ANDROID and "0" for the other
        // three.
        String otherAndroid = SourceType.OTHER_ANDROID.equals(sourceType) ? "1" : "0";

        SwitchPresenter switchModel = new SwitchPresenter();
        LogUtils.d("SwitchProxy", "querySwitch");
        switchModel.queryFunctions(channel, signKey, appKey, otherAndroid, versionCode, extra, new SwitchPresenter.SwitchCallback() {
            @Override
            public void serviceError(String code, String errMsg) {
                // Only the message reaches the listener; the service code is dropped.
                if (listener != null) {
                    listener.callBack(QuerySwitchResult.FAIL, null, errMsg);
                }
            }

            @Override
            public void setSuccess(Map<String, SwitchDate> switchStatusInfos) {
                if (listener != null) {
                    // The presenter's map goes to the listener as it was returned.
                    listener.callBack(QuerySwitchResult.SUCCESS, switchStatusInfos, null);
                }
            }


        });

    }

    /**
     * 批量查询开关结果
     */
    public static enum QuerySwitchResult {
        /**
         * label is what toString and getResult return.
         */
        SUCCESS("success"),                  // 成功返回数据
        FAIL("fail");

        public String label;

        private QuerySwitchResult(String result) {
            this.label = result;
        }

        public String getResult() {
            return label;
        }

        public String toString() {
            return label;
        }
    }

    /**
     * 批量查询开关的监听器
     */
    @Deprecated
    public static interface QuerySwitchListener {
        /**
         * 返回查询结果与查询到的开关控制信息
         *
         * @param result           查询结果
         * @param errMsg               结果描述
         * @param switchStatusInfos 返回的开关控制信息列表
         */
        public void callBack(QuerySwitchResult result, Map<String, SwitchDate> switchStatusInfos, String errMsg);
    }

    /**
     * Same shape as QuerySwitchListener, but the map holds SwitchData values.
     */
    public static interface QuerySwitchStatusListener {
        public void callBack(QuerySwitchResult result, Map<String, SwitchData> switchStatusInfos, String errMsg);
    }

    @Deprecated
    public static void queryModuleSwitch(final String channel, SourceType sourceType, String signKey, ArrayList list, Context context, CookieStore cookieStore, final QueryModuleSwitchListener listener) {
        // A null context returns without calling the listener, unlike querySwitch, and no other
        // input is checked.
        if (context == null) {
            return;
        }

        ModuleSwitchPresenter model = new ModuleSwitchPresenter();


        String appKey = ModuleSwitchCache.getAppSourceType(context);
        String otherAndroid = SourceType.OTHER_ANDROID.equals(sourceType) ? "1" : "0";
        // EPP_ANDROID sends "1" in place of the channel, and every other type sends channel as
        // given. A null sourceType makes both equals checks false, so otherAndroid is "0" and
        // source is the channel.
        String source = SourceType.EPP_ANDROID.equals(sourceType) ? "1" : channel;

        LogUtils.d("SwitchProxy", "queryModuleSwitch");
        // The list is passed on untouched as the request body.
        model.querySignedModuleSwitchLegacy(source, signKey, appKey, otherAndroid, list, new ModuleSwitchPresenter.LegacyModuleSwitchCallback() {

            @Override
            public void onError(String serviceCode, String errMsg) {
                LogUtils.d("SwitchProxy", "onError: " + serviceCode);
                if (listener != null) {
                    listener.callBack(QuerySwitchResult.FAIL, null, errMsg);
                }
            }


            @Override
            public void onSuccess(JSONArray responseList) {
                LogUtils.d("SwitchProxy", "onSuccess");
                if (listener != null) {
                    // The listener receives the raw JSONArray, not a parsed map.
                    listener.callBack(QuerySwitchResult.SUCCESS, responseList, null);
                }
            }

        });


    }

    @Deprecated
    public static interface QueryModuleSwitchListener {
        public void callBack(QuerySwitchResult result, JSONArray responseList, String errMsg);
    }


    /**
     * Works like queryModuleSwitch but takes SourceConfig's source type and a JSONArray the caller
     * has already built, and its success result is a map of bean lists.
     */
    public static void queryModuleSwitchWithVersion(final String channel, SourceConfig.SourceType sourceType, String signKey, JSONArray list, Context context, CookieStore cookieStore, final NewQueryModuleSwitchListener listener) {
        if (context == null) {
            return;
        }

        ModuleSwitchPresenter model = new ModuleSwitchPresenter();


        String appKey = ModuleSwitchCache.getAppSourceType(context);
        String otherAndroid = SourceConfig.SourceType.OTHER_ANDROID.equals(sourceType) ? "1" : "0";
        String source = SourceConfig.SourceType.EPP_ANDROID.equals(sourceType) ? "1" : channel;

        LogUtils.d("SwitchProxy", "queryModuleSwitchWithVersion");
        // The empty first argument fills the slot that queryNewModuleSwitchByChannelName fills
        // with channelName.
        model.querySignedModuleSwitch("", source, signKey, appKey, otherAndroid, list, new ModuleSwitchPresenter.ModuleSwitchCallback() {

            @Override
            public void onError(String serviceCode, String errMsg) {
                LogUtils.d("SwitchProxy", "onError: " + serviceCode);
                if (listener != null) {
                    listener.callBack(QuerySwitchResult.FAIL, null, errMsg);
                }
            }


            @Override
            public void onSuccess(Map<String, List<ModuleSwitchBean>> responseList) {
                LogUtils.d("SwitchProxy", "onSuccess");
                if (listener != null) {
                    listener.callBack(QuerySwitchResult.SUCCESS, responseList, null);
                }
            }

        });


    }


    /**
     * On FAIL the map is null and errMsg holds the presenter's message; on SUCCESS errMsg is null.
     */
    public static interface NewQueryModuleSwitchListener {

        /**
         * 返回查询结果与查询到的开关控制信息
         *
         * @param result       查询结果
         * @param errMsg       结果描述
         * @param responseList 返回的开关控制信息
         */
        public void callBack(QuerySwitchResult result, Map<String, List<ModuleSwitchBean>> responseList, String errMsg);
    }


    public static void queryNewModuleSwitch(final String channel, SourceConfig.SourceType sourceType, String signKey, String[] functionKeys, Context context, CookieStore cookieStore, final NewQueryModuleSwitchListener listener) {

        if (context == null) {
            return;
        }

        // Each key becomes one object, so {"a","b"} becomes
        // [{"functionKey":"a"},{"functionKey":"b"}]. An empty array sends an empty list, and a
        // null array throws NullPointerException in the loop.
        JSONArray launchesArray = new JSONArray();
        for (String functionKey : functionKeys) {
            Map<String, String> launchesParams = new HashMap<String, String>();
            launchesParams.put("functionKey", functionKey);
            launchesArray.put(new JSONObject(launchesParams));
        }


        ModuleSwitchPresenter model = new ModuleSwitchPresenter();

        String appKey = ModuleSwitchCache.getAppSourceType(context);
        String otherAndroid = SourceConfig.SourceType.OTHER_ANDROID.equals(sourceType) ? "1" : "0";
        // Same source rule as queryModuleSwitchWithVersion: "1" for EPP_ANDROID, otherwise the
        // channel.
        String source = SourceConfig.SourceType.EPP_ANDROID.equals(sourceType) ? "1" : channel;

        LogUtils.d("SwitchProxy", "queryModuleSwitch");
        model.querySignedModuleSwitch("", source, signKey, appKey, otherAndroid, launchesArray, new ModuleSwitchPresenter.ModuleSwitchCallback() {

            @Override
            public void onError(String serviceCode, String errMsg) {
                // Unlike the other callbacks, this log includes the error message as well as the
                // code.
                LogUtils.d("SwitchProxy", "onError: " + serviceCode + ", " + errMsg);
                if (listener != null) {
                    listener.callBack(QuerySwitchResult.FAIL, null, errMsg);
                }
            }


            @Override
            public void onSuccess(Map<String, List<ModuleSwitchBean>> responseList) {
                LogUtils.d("SwitchProxy", "onSuccess");
                if (listener != null) {
                    listener.callBack(QuerySwitchResult.SUCCESS, responseList, null);
                }
            }

        });


    }

    /**
     * Builds the same request as queryNewModuleSwitch, but the channel name goes in the first slot
     * and source is empty, so sourceType only decides otherAndroid.
     */
    public static void queryNewModuleSwitchByChannelName(final String channelName, SourceConfig.SourceType sourceType, String signKey, String[] functionKeys, Context context, CookieStore cookieStore, final NewQueryModuleSwitchListener listener) {

        if (context == null) {
            return;
        }

        JSONArray launchesArray = new JSONArray();
        for (String functionKey : functionKeys) {
            Map<String, String> launchesParams = new HashMap<String, String>();
            launchesParams.put("functionKey", functionKey);
            launchesArray.put(new JSONObject(launchesParams));
        }


        ModuleSwitchPresenter model = new ModuleSwitchPresenter();

        String appKey = ModuleSwitchCache.getAppSourceType(context);
        String otherAndroid = SourceConfig.SourceType.OTHER_ANDROID.equals(sourceType) ? "1" : "0";

        LogUtils.d("SwitchProxy", "queryModuleSwitch");
        // channelName and an empty source swap positions compared with queryNewModuleSwitch's
        // call.
        model.querySignedModuleSwitch(channelName, "", signKey, appKey, otherAndroid, launchesArray, new ModuleSwitchPresenter.ModuleSwitchCallback() {

            @Override
            public void onError(String serviceCode, String errMsg) {
                LogUtils.d("SwitchProxy", "onError: " + serviceCode);
                if (listener != null) {
                    listener.callBack(QuerySwitchResult.FAIL, null, errMsg);
                }
            }


            @Override
            public void onSuccess(Map<String, List<ModuleSwitchBean>> responseList) {
                LogUtils.d("SwitchProxy", "onSuccess");
                if (listener != null) {
                    listener.callBack(QuerySwitchResult.SUCCESS, responseList, null);
                }
            }

        });


    }


}
