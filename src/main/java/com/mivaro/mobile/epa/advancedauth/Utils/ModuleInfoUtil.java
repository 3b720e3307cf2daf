/*
 * Holds module-wide settings in static fields shared across the process. setModuleInfo stores the
 * caller's app id, version, terminal type, source, source type and listener. It also rebuilds the
 * page map and clears the event code, and the getters hand these values to the rest of the module.
 * The auth info bean is stored separately through setAuthInfoBean. Getters return null until the
 * matching setter has run, and each later call overwrites what an earlier one set.
 */
package com.mivaro.mobile.epa.advancedauth.Utils;

import android.content.Context;

import com.mivaro.mobile.epa.advancedauth.bean.AdvancedAuthInfoBeanNew;
import com.mivaro.mobile.epa.advancedauth.ui.AdvancedAuthHelper;
import com.mivaro.mobile.epa.kits.common.SourceConfig;
import com.mivaro.mobile.epa.primaryrealname.PrimaryRealNameProxy;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 自定义相关信息
 */
public class ModuleInfoUtil {
    public static final String PAGE_KEY_PGCATE = "pgcate";
    public static final String PAGE_KEY_JRSCENE = "jrscene";

    /**
     * Value for the pgcate page key, added only when the source type is SN_ANDROID.
     */
    public static final String PAGE_KEY_PGCATE_VALUE = "10009";

    /**
     * 用户信息
     */
    public static AdvancedAuthInfoBeanNew infoBeanNew;
    public static String sourceName;
    public static SourceConfig.SourceType sourceType;

    /**
     * 外部传入参数
     */
    public static String appVersion;
    public static String appId;
    public static String terminalType;
    public static AdvancedAuthHelper.INewAdvancedAuth listener;
    public static Map<String, String> pageMap;

    /**
     * Starts empty and is reset to empty by every setModuleInfo call.
     */
    public static String eventCode = "";


    public static SourceConfig.SourceType getSourceType() {
        return sourceType;
    }

    /**
     * @param appId                  appId
     * @param sourceName             来源
     * @param sourceType             平台
     * @param JRXTListener           监听
     */
    public static void setModuleInfo(String appId, String appVersion, String terminalType, String sourceName,
                                     SourceConfig.SourceType sourceType, AdvancedAuthHelper.INewAdvancedAuth JRXTListener) {

        // A new map replaces the old one on every call, so a pgcate entry from an earlier
        // SN_ANDROID call does not linger.
        pageMap = new HashMap<>();
        pageMap.put(ModuleInfoUtil.PAGE_KEY_JRSCENE, sourceName);

        if (sourceType == SourceConfig.SourceType.SN_ANDROID) {
            pageMap.put(ModuleInfoUtil.PAGE_KEY_PGCATE, ModuleInfoUtil.PAGE_KEY_PGCATE_VALUE);
        }


        setEventCode("");
        ModuleInfoUtil.appId = appId;
        ModuleInfoUtil.appVersion = appVersion;
        ModuleInfoUtil.terminalType = terminalType;
        ModuleInfoUtil.sourceName = sourceName;
        ModuleInfoUtil.sourceType = sourceType;
        ModuleInfoUtil.listener = JRXTListener;
    }


    public static PrimaryRealNameProxy.SourceType getPrimarySourceType() {
        // Maps by constant name, so PrimaryRealNameProxy.SourceType needs a constant with the same
        // name as sourceType. Otherwise valueOf throws IllegalArgumentException, and a null
        // sourceType throws NullPointerException.
        return PrimaryRealNameProxy.SourceType.valueOf(sourceType.toString());
    }


    /**
     * Unlike getTerminalType(), this variant derives its value from the package name and ignores
     * the stored terminalType field; a null context gives null.
     */
    public static String getTerminalType(Context context) {

        if (context == null) {
            return null;
        }

        StringBuilder sb = new StringBuilder();

        // Gives "EPP_ANDROID" for package com.mivaro.mobile.epa and "SN_ANDROID" for any other
        // package.
        if ("com.mivaro.mobile.epa".equals(context.getPackageName())) {
            sb.append("EPP");
        } else {
            sb.append("SN");
        }

        sb.append("_ANDROID");

        return sb.toString();
    }

    /**
     * Returns the same stored sourceName that setModuleInfo puts under the jrscene page key.
     */
    public static String getAuthSourceNo() {
        return sourceName;
    }


    public static AdvancedAuthInfoBeanNew getInfoBeanNew() {
        // When no bean has been stored, a fresh bean is built from an empty JSON object on every
        // call, so all its fields are null. That bean is not kept, so changes made to it are lost.
        return (infoBeanNew == null ? new AdvancedAuthInfoBeanNew(new JSONObject()) : infoBeanNew);
    }

    public static void setAuthInfoBean(AdvancedAuthInfoBeanNew infoBean) {
        infoBeanNew = infoBean;
    }

    public static Map<String, String> getPageMap() {
        return pageMap;
    }


    public static String getEventCode() {
        return eventCode;
    }

    public static void setEventCode(String code) {
        eventCode = code;
    }

    public static AdvancedAuthHelper.INewAdvancedAuth getListener() {
        return listener;
    }

    public static String getAppVersion() {
        return appVersion;
    }

    /**
     * Overwrites only the version and leaves the other settings from setModuleInfo in place.
     */
    public static void setmAppVersion(String mAppVersion) {
        appVersion = mAppVersion;
    }

    public static String getAppId() {
        return appId;
    }

    public static String getTerminalType() {
        return terminalType;
    }

    public static void setmTerminalType(String mTerminalType) {
        terminalType = mTerminalType;
    }

}
