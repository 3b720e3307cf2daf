/*
 * Keeps caller settings in static fields shared by the loan module, and setModuleInfo fills them.
 * It must run before the page map or source number are read, since both stay null until then.
 * getmSourceType and getmAppVersion fall back to defaults instead. callBack forwards results to
 * the stored listener.
 */
package com.mivaro.mobile.epa.heshenloan.Utils;

import com.mivaro.mobile.epa.exchangerandomnum.ExchangeRmdNumUtil;
import com.mivaro.mobile.epa.heshenloan.HSLoanResult;
import com.mivaro.mobile.epa.heshenloan.IHSLoan;

import java.util.HashMap;
import java.util.Map;

public class HSLoanModuleInfoUtil {

    public static String appId;
    public static String appVersion;
    public static IHSLoan callBackListener;
    public static ExchangeRmdNumUtil.SourceType sourceType;
    public static Map<String, String> pageMap;
    public static String authSourceNo;
    //事件标识码
    public static String eventCode = "";

    public static final String PAGE_KEY_JRSCENE = "jrscene";
    public static final String PAGE_KEY_PGCATE = "pgcate";
    public static final String PAGE_KEY_PGCATE_VALUE = "10009";

    public static void setModuleInfo(ExchangeRmdNumUtil.SourceType sType, String jrScene, String sourceNo, IHSLoan listener, String id, String version) {
        sourceType = sType;
        // Each call builds a fresh map, so entries from an earlier call never carry over.
        pageMap = new HashMap<>();
        pageMap.put(PAGE_KEY_JRSCENE, jrScene);
        // Only the SN_ANDROID source gets the page-category entry.
        if (sourceType == ExchangeRmdNumUtil.SourceType.SN_ANDROID)
            pageMap.put(PAGE_KEY_PGCATE, PAGE_KEY_PGCATE_VALUE);
        // Clears any event code left from a previous call.
        setEventCode("");
        authSourceNo = sourceNo;
        callBackListener = listener;
        appId = id;
        appVersion = version;
    }

    public static String getAuthSourceNo() {
        return authSourceNo;
    }

    public static Map<String, String> getPageMap() {
        return pageMap;
    }

    public static void callBack(HSLoanResult result) {
        // With no listener registered, the result is dropped.
        if (callBackListener != null)
            callBackListener.callBack(result);
    }

    /**
     * 调用方应用ID
     */
    public static String getmAppId() {
        return appId;
    }

    /**
     * 调用方应用版本号
     */
    public static String getmAppVersion() {
        return null == appVersion ? "" : appVersion;
    }

    /**
     * 调用方类型
     */
    public static ExchangeRmdNumUtil.SourceType getmSourceType() {
        // Stores SN_ANDROID as the default, so later reads return the same value.
        if (null == sourceType) {
            sourceType = ExchangeRmdNumUtil.SourceType.SN_ANDROID;
        }
        return sourceType;
    }

    public static String getEventCode() {
        return eventCode;
    }

    public static void setEventCode(String eventCode) {
        HSLoanModuleInfoUtil.eventCode = eventCode;
    }
}
