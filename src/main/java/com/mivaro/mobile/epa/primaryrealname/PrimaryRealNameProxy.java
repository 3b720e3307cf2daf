/*
 * Static entry point that launches the real-name flow. Setup methods pass the application, network
 * environment and JSON config to other modules, and a static listener is told when feature
 * switches arrive. gotoRealName validates input, starts a feature-switch query, shows a progress
 * dialog for activity contexts, stores the caller's settings in RealNameConfig, and exchanges a
 * random number for user info. That exchange's result either opens one of two activities or
 * reports FAIL or NEED_LOGON through RealNameConfig.
 */
package com.mivaro.mobile.epa.primaryrealname;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.mivaro.epa.encryptmanager.proxy.SNFEncryptProxy;
import com.mivaro.mobile.epa.exchangerandomnum.ExchangeRmdNumUtil;
import com.mivaro.mobile.epa.exchangerandomnum.connector.ExchangeRmdNumInterface;
import com.mivaro.mobile.epa.kits.common.Environment_Config;
import com.mivaro.mobile.epa.kits.common.SourceConfig;
import com.mivaro.mobile.epa.kits.utils.ActivityLifeCycleUtil;
import com.mivaro.mobile.epa.kits.utils.LogUtils;
import com.mivaro.mobile.epa.redpacket.view.ProgressViewDialog;
import com.mivaro.mobile.epa.primaryrealname.activity.PrnIdInfoSubmitActivity;
import com.mivaro.mobile.epa.primaryrealname.activity.PrnMainActivity;
import com.mivaro.mobile.epa.primaryrealname.util.ModuleSwitchUtil;
import com.mivaro.mobile.epa.primaryrealname.util.RealNameConfig;
import com.mivaro.mobile.epa.switchmodule.SwitchProxy;
import com.mivaro.mobile.epa.switchmodule.model.ModuleSwitchBean;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.client.CookieStore;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PrimaryRealNameProxy {

    // ********** 入参字段 ********** //
    public static OnSwitchResultListener switchResultListener;

    // ********** init方法 ********** //
    public static void setApplication(Application application) {
        // Forwards to ExchangeRmdNumUtil, which gotoRealName later uses for the random-number
        // exchange.
        ExchangeRmdNumUtil.setApplication(application);
    }

    public static void setNetEv(Environment_Config.NetType net) {
        ExchangeRmdNumUtil.setNetEv(net);
    }

    /**
     * The JSON goes to RealNameConfig, the same static store that gotoRealName fills with its
     * arguments.
     */
    public static void setJsonParam(JSONObject jsonObject) {
        RealNameConfig.setRealNameInfo(jsonObject);
    }

    public static void setOnSwitchResultListener(OnSwitchResultListener switchResultListener) {
        // Only one listener is kept; a later call replaces it, and null makes the switch callback
        // skip it.
        PrimaryRealNameProxy.switchResultListener = switchResultListener;
    }

    public static OnSwitchResultListener getSwitchResultListener() {
        return switchResultListener;
    }

    /**
     * 引导页面的主入口方法
     *
     * @param channel      渠道号
     * @param sourceType   渠道类型
     * @param fromTag      APP标签
     * @param context      上下文
     * @param cookieStore  cookieStore
     * @param bizCode      业务码，可传null
     * @param extras       以json字符串携带的多余参数，可传null
     * @param logonRequired 是否需要登录
     * @param callback     业务回调
     */
    public static void gotoRealName(final String channel,
                                    final SourceType sourceType,
                                    final String fromTag,
                                    Context context,
                                    CookieStore cookieStore,
                                    String bizCode,
                                    String extras,
                                    boolean logonRequired,
                                    final PrimaryRealNameProxy.PrimaryRealNameListener callback) {
        // Delegates with a null userNumber.
        gotoRealName(channel, sourceType, fromTag, context, cookieStore, bizCode, extras, null, logonRequired, callback);
    }

    /**
     * 引导页面的主入口方法
     *
     * @param channel      渠道号
     * @param sourceType   渠道类型
     * @param fromTag      APP标签
     * @param context      上下文
     * @param cookieStore  cookieStore
     * @param bizCode      业务码，可传null
     * @param extras       以json字符串携带的多余参数，可传null
     * @param userNumber   userNumber，可传null
     * @param logonRequired 是否需要登录
     * @param callback     业务回调
     */
    public static void gotoRealName(final String channel,
                                    final SourceType sourceType,
                                    final String fromTag,
                                    final Context context,
                                    CookieStore cookieStore,
                                    String bizCode,
                                    String extras,
                                    String userNumber,
                                    boolean logonRequired,
                                    final PrimaryRealNameListener callback) {
        // A missing channel, context or source type returns silently, with no callback and no
        // progress dialog.
        if(TextUtils.isEmpty(channel) || context == null || sourceType == null) {
            return;
        }
        // Hosts whose package name differs from the one checked here switch the encryption type
        // before either network call below is started.
        if(!"com.mivaro.mobile.epa".equals(context.getPackageName())) {
            SNFEncryptProxy.updateEncryptType("AE01_SE01_H01", true);
        }
        /**
         * 获取实名认证开关
         */
        JSONArray functionKeys = new JSONArray();
        // Requests one switch entry, the PRN_SDK key at function version 2.2.0; a JSONException
        // only prints, leaving the array possibly empty.
        JSONObject functionKey1 = new JSONObject();
        try {
            functionKey1.put("functionKey", "PRN_SDK");
            functionKey1.put("functionVersion", "2.2.0");
            functionKeys.put(functionKey1);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The source type is passed across by its string value, such as SDK_ANDROID, and resolved
        // in the switch module's own enum.
        SwitchProxy.queryModuleSwitchWithVersion(channel, SourceConfig.SourceType.fromString(SourceType.getResultOf(sourceType)), fromTag, functionKeys, context, cookieStore,
                new SwitchProxy.NewQueryModuleSwitchListener() {
                    @Override
                    public void callBack(SwitchProxy.QuerySwitchResult querySwitchResult, Map<String, List<ModuleSwitchBean>> switchMap, String message) {
                        switch (querySwitchResult) {
                            case SUCCESS:
                                // On success each module entry loads its switches and the static
                                // listener fires once per entry, so two modules mean two calls; an
                                // empty map or any other result does nothing.
                                if (!switchMap.isEmpty()) {
                                    for (Map.Entry<String, List<ModuleSwitchBean>> module : switchMap.entrySet()) {
                                        ModuleSwitchUtil.initSwitches(module.getValue());
                                        if(getSwitchResultListener() != null) {
                                            getSwitchResultListener().callBack();
                                        }
                                    }
                                }
                                break;
                            default:
                                break;
                        }
                    }
                });

        // A non-Activity context gets no progress dialog, but the exchange callback still calls
        // dismiss.
        if(context instanceof Activity) {
            ProgressViewDialog.getInstance().showProgressDialog((Activity) context);
        }

        // Config is stored before the exchange starts, so the exchange callback, which reads
        // RealNameConfig, finds it set.
        RealNameConfig.init(channel, sourceType, fromTag, bizCode, extras, logonRequired, callback);

        /**
         * 实名认证页面不再需要登录
         */
        RealNameConfig.setLogonRequired(false);

        // The exchange passes userNumber through unchanged; its callback closes the progress
        // dialog first in every case, including unhandled results.
        ExchangeRmdNumUtil.exchangeRmdNum(
                channel,
                ExchangeRmdNumUtil.SourceType.fromString(sourceType.getResult()),
                fromTag,
                userNumber,
                context,
                cookieStore,
                new ExchangeRmdNumUtil.ExchangeRmdNumListener() {
                    @Override
                    public void callBack(ExchangeRmdNumUtil.ExchangeRmdNumResult result, ExchangeRmdNumInterface exchangeRmdNumInterface, String message) {
                        ProgressViewDialog.getInstance().dismissProgressDialog();
                        switch (result) {
                            case SUCCESS:
                                // When ActivityLifeCycleUtil reports the context destroyed, user
                                // info is not stored, nothing is started and no result is
                                // reported.
                                if(!ActivityLifeCycleUtil.isActivityDestory(context)) {
                                    RealNameConfig.setUserInfo(exchangeRmdNumInterface);
                                    // Routing example: isUserInfoFull false with isCompleteInfo
                                    // true opens PrnIdInfoSubmitActivity; every other pair, such
                                    // as both true, opens PrnMainActivity.
                                    if(!RealNameConfig.getUserInfoProvider().isUserInfoFull()
                                            && RealNameConfig.getUserInfoProvider().isCompleteInfo()) {
                                        context.startActivity(new Intent(context, PrnIdInfoSubmitActivity.class));
                                    } else {
                                        context.startActivity(new Intent(context, PrnMainActivity.class));
                                    }
                                }
                                break;
                            case FAIL:
                                LogUtils.e("PrimaryRealNameProxy", "ExchangeRmdNumListener FAIL");
                                // The logon flag reported is the stored one, set to false above
                                // unless changed since, not the caller's logonRequired argument.
                                RealNameConfig.notifyResult(
                                        PrimaryRealNameResult.FAIL, RealNameConfig.isLogonRequired(), message);
                                break;
                            case NEED_LOGON:
                                LogUtils.d("PrimaryRealNameProxy", "ExchangeRmdNumListener NEED_LOGON");
                                // NEED_LOGON passes null instead of the exchange's message.
                                RealNameConfig.notifyResult(
                                        PrimaryRealNameResult.NEED_LOGON, RealNameConfig.isLogonRequired(), null);
                                break;
                            default:
                                break;
                        }
                    }
                });
    }

    public interface PrimaryRealNameListener {
        /**
         * 回调
         *
         * @param result            结果，参照PrimaryRealNameResult
         * @param isLogonRequired   是否需要登录
         * @param verifyCode        附加信息，可能为null
         */
        void callBack(PrimaryRealNameResult result, boolean isLogonRequired, String verifyCode);
    }

    /**
     * Each result carries a wire string returned by both getResult and toString, so FAIL prints as
     * onFail rather than as its constant name.
     */
    public enum PrimaryRealNameResult {
        /**
         * 成功
         */
        SUCCESS("success"),

        /**
         * 失败
         */
        FAIL("onFail"),

        /**
         * 取消
         */
        CANCEL("cancel"),

        /**
         * 需要登录
         */
        NEED_LOGON("5015");

        public String value;

        private PrimaryRealNameResult(String value) {
            this.value = value;
        }

        public String getResult() {
            return value;
        }

        @Override
        public String toString() {
            return value;
        }
    }

    /**
     * Fired from the switch query callback, once per returned module, with no arguments.
     */
    public interface OnSwitchResultListener {
        void callBack();
    }

    public enum SourceType {
        SDK_ANDROID("SDK_ANDROID"),
        EPP_ANDROID("EPP_ANDROID"),
        SN_ANDROID("SN_ANDROID"),
        OTHER_ANDROID("OTHER_ANDROID");

        public String value;

        /**
         * Keys are each constant's toString, which is its value, so fromString("EPP_ANDROID")
         * returns EPP_ANDROID and an unknown or null name returns null.
         */
        public static final Map<String, PrimaryRealNameProxy.SourceType> typeByName
                = new HashMap<>();

        static {
            // The static block runs after every constant is built, so values() is complete here.
            for(PrimaryRealNameProxy.SourceType type : values()) {
                typeByName.put(type.toString(), type);
            }
        }

        private SourceType(String value) {
            this.value = value;
        }

        /**
         * Static form of getResult; a null argument throws, which gotoRealName avoids by returning
         * early on a null source type.
         */
        public static String getResultOf(PrimaryRealNameProxy.SourceType itemType) {
            return itemType.value;
        }

        public static PrimaryRealNameProxy.SourceType fromString(String typeName) {
            return typeByName.get(typeName);
        }

        public String getResult() {
            return value;
        }

        @Override
        public String toString() {
            return value;
        }
    }

}
