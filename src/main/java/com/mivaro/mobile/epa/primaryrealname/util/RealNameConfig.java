/*
 * Keeps the real-name flow's settings and session data in static fields shared across the app.
 * init sets the caller's source, codes and result callback; the setters add login, user and
 * real-name data as the flow runs. notifyResult ends a flow by reporting to the callback and then
 * clearing the session data, while the init values stay until init runs again. The getters turn
 * those values into request values, with fallbacks for unset ones.
 */
package com.mivaro.mobile.epa.primaryrealname.util;

import android.content.Context;
import android.text.TextUtils;

import com.mivaro.mobile.epa.exchangerandomnum.connector.ExchangeRmdNumInterface;
import com.mivaro.mobile.epa.kits.common.SourceConfig;
import com.mivaro.mobile.epa.kits.utils.LogUtils;
import com.mivaro.mobile.epa.primaryrealname.PrimaryRealNameProxy;
import com.mivaro.mobile.epa.primaryrealname.net.PayPwdValidateParams;
import com.mivaro.mobile.epa.primaryrealname.net.RealNameResponse;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * [实名验证配置类]
 */
public class RealNameConfig {
    public static PrimaryRealNameProxy.SourceType sourceType;
    public static String fromTag;
    public static String channelCode;
    public static String bizCode;
    public static String jrScene;
    public static boolean enabled = true;
    public static PrimaryRealNameProxy.PrimaryRealNameListener callback;
    public static ExchangeRmdNumInterface userInfoProvider;
    public static boolean logonRequired = false;
    public static Map<String, String> extraParams;
    /**
     * Starts from an empty JSONObject so reset and notifyResult can call into it before
     * setRealNameInfo has run.
     */
    public static RealNameResponse realNameInfo = new RealNameResponse(new JSONObject());
    /**
     * notifyResult sets this to null, after which getUserInfoString returns "" until
     * setUserInfoData supplies new data.
     */
    public static PayPwdValidateParams userInfoData = new PayPwdValidateParams(new JSONObject());

    /**
     * @return 项目源标识
     */
    public static String getSourceResult() {
        // With no source type set, for example before init, the source reads as "EPP_ANDROID".
        if (sourceType == null) {
            return "EPP_ANDROID";
        }
        return sourceType.getResult();
    }

    public static String getSourceFlag(Context context) {
        if (context == null) {
            return null;
        }
        String source;
        // Decides by package name alone: this app's package gives "EPP_ANDROID", any other package
        // gives "SN_ANDROID".
        if ("com.mivaro.mobile.epa".equals(context.getPackageName())) {
            source = "EPP";
        } else {
            source = "SN";
        }
        return source + "_ANDROID";
    }

    /**
     * 通知需要登录
     *
     * @param sourceActivity   取消时返回的
     * @param onLogonCallback 登录回调
     */
    public static void notifyNeedLogon(Context sourceActivity,
                                           LogonCallback onLogonCallback) {
        // Reports NEED_LOGON with the current logonRequired flag as the validation flag and no
        // data, so it also clears the session through notifyResult.
        notifyResult(PrimaryRealNameProxy.PrimaryRealNameResult.NEED_LOGON, logonRequired, null);
    }

    public static void setUserInfo(ExchangeRmdNumInterface userInfo) {
        userInfoProvider = userInfo;

        // userInfo must be non-null, since its three flags are read for the log line.
        LogUtils.d("UserInfo", (new StringBuilder()).append("isUserInfoFull: ").append(userInfo.isUserInfoFull()).append(", userInfo.isCompleteInfo: ").append(userInfo.isCompleteInfo()).append(", userInfo.isExistRemainPIC: ").append(userInfo.isExistRemainPIC()).toString());


    }

    public static void notifyResult(PrimaryRealNameProxy.PrimaryRealNameResult result,
                                        boolean isValidationExecuted,
                                        String callbackData) {
        if (callback != null) {
            // The callback runs before the cleanup, so it can still read realNameInfo and
            // userInfoData.
            callback.callBack(result, isValidationExecuted, callbackData);
        }
        reset();
        realNameInfo.setLcFlag(false);
        // Other fields such as callback and logonRequired are not touched here.
        userInfoData = null;
    }

    public static void setUserInfoData(PayPwdValidateParams userInfoData) {
        RealNameConfig.userInfoData = userInfoData;
    }

    public static void init(String fromTag,
                                PrimaryRealNameProxy.SourceType sourceType,
                                String channelCode, String bizCode, String jrScene,
                                boolean enabled,
                                PrimaryRealNameProxy.PrimaryRealNameListener callback) {
        extraParams = new HashMap<String, String>();
        // extraParams is null until init runs; each init replaces it, so an older map is not
        // carried over.
        extraParams.put("jrscene", jrScene);
        // Only an SN_ANDROID source gets the fixed "pgcate" value.
        if (sourceType == PrimaryRealNameProxy.SourceType.SN_ANDROID) {
            extraParams.put("pgcate", "10009");
        }
        RealNameConfig.fromTag = fromTag;
        RealNameConfig.sourceType = sourceType;
        RealNameConfig.channelCode = channelCode;
        RealNameConfig.bizCode = bizCode;
        RealNameConfig.jrScene = jrScene;
        RealNameConfig.enabled = enabled;
        RealNameConfig.callback = callback;
    }

    public static void setRealNameInfo(JSONObject jsonObject) {
        realNameInfo = new RealNameResponse(jsonObject);
    }

    public static void setLogonRequired(boolean logonRequired) {
        RealNameConfig.logonRequired = logonRequired;
    }

    public static SourceConfig.SourceType getSourceConfigType() {
        // Unset and EPP sources both map to EPP_ANDROID; any source other than EPP, SN or SDK
        // becomes OTHER_ANDROID.
        if (sourceType == null || sourceType == PrimaryRealNameProxy.SourceType.EPP_ANDROID) {
            return SourceConfig.SourceType.EPP_ANDROID;
        } else if (sourceType == PrimaryRealNameProxy.SourceType.SN_ANDROID) {
            return SourceConfig.SourceType.SN_ANDROID;
        } else if (sourceType == PrimaryRealNameProxy.SourceType.SDK_ANDROID) {
            return SourceConfig.SourceType.SDK_ANDROID;
        } else {
            return SourceConfig.SourceType.OTHER_ANDROID;
        }
    }

    public static String getChannelCode() {
        return channelCode;
    }

    public static String getChannelId() {
        // An empty or null bizCode gives "1"; for example bizCode "abc" gives "abc".
        return TextUtils.isEmpty(bizCode) ? "1" : bizCode;
    }

    public static String getBizCode() {
        // Built from jrScene, not bizCode: jrScene "05" gives "05", and an empty or null one gives
        // "1".
        return TextUtils.isEmpty(jrScene) ? "1" : jrScene;
    }

    public static boolean isEnabled() {
        return enabled;
    }

    public static PrimaryRealNameProxy.PrimaryRealNameListener getCallback() {
        return callback;
    }

    public static ExchangeRmdNumInterface getUserInfoProvider() {
        return userInfoProvider;
    }

    public static boolean isEppSource() {
        // Compares the result of getSourceResult, including its fallback for an unset source, with
        // the EPP and SN results.
        return PrimaryRealNameProxy.SourceType.EPP_ANDROID.getResult()
                .equals(getSourceResult())
                || PrimaryRealNameProxy.SourceType.SN_ANDROID.getResult().equals(
                getSourceResult());
    }

    public static boolean isLogonRequired() {
        return logonRequired;
    }

    public static void reset() {
        // Clears only realNameInfo; the other fields keep their values.
        realNameInfo.clear();
    }

    public static String getUserInfoString() {
        if (userInfoData == null) {
            return "";
        }
        return userInfoData.params.toString();
    }

    public static Map<String, String> getExtraParams() {
        return extraParams;
    }

    /**
     * [登录回调]
     */
    public interface LogonCallback {
    }
}
