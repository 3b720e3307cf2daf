/*
 * Entry point for the risk check: the host app configures it through a Build object, then starts
 * the check screen and receives the outcome through a listener. The singleton and its
 * configuration live in static fields, so every RiskCheckProxy constructed resets initialized to
 * false and swaps in a new Build. init creates the singleton if no builder exists yet, marks the
 * module initialized and returns the builder for chained setters, which copy each value into
 * DeviceInfoStore or SourceConfig. gotoSafeCheck registers the listener with RiskSdkState before
 * launching RiskCheckActivity with the event code.
 */
package com.mivaro.mobile.epa.riskinfomodule;

import android.content.Context;
import android.content.Intent;

import com.mivaro.mobile.epa.kits.common.SourceConfig;
import com.mivaro.mobile.epa.kits.utils.LogUtils;
import com.mivaro.mobile.epa.kits.utils.StringUtil;
import com.mivaro.mobile.epa.riskinfomodule.activity.RiskCheckActivity;
import com.mivaro.mobile.epa.riskinfomodule.identity.DeviceInfoStore;
import com.mivaro.mobile.epa.riskinfomodule.identity.RiskSdkState;
import com.mivaro.mobile.epa.riskinfomodule.toolbox.ISafeCheckBean;

/**
 * 进入安全检测代理类
 */

public class RiskCheckProxy {


    public static boolean initialized =false;
    public static Build builder = null;
    public static RiskCheckProxy instance = null;

    public RiskCheckProxy(){
        initialized = false;
        builder = new Build();
    }
    /**
     * Creates the shared instance under the class lock on the first call and returns that same
     * instance afterwards.
     */
    public static RiskCheckProxy getInstance(){
        if(instance == null){
            synchronized (RiskCheckProxy.class){
                if(instance == null){
                    instance = new RiskCheckProxy();
                }
            }
        }
        return instance;
    }

    /**
     * If init runs before getInstance, the constructor first clears initialized and then this
     * method sets it back to true.
     */
    public synchronized static Build init(){
        if(builder == null){
            getInstance();
        }
        initialized = true;
        return builder;
    }

    /**
     * Only reports that init ran; it says nothing about which setters were called.
     */
    public static boolean isInit(){
        return initialized;
    }

    public interface CheckResultListener {

        void callBack(CheckResultEnum checkResultEnum, String memId, ISafeCheckBean safeCheckBean);

    }

    /**
     * @param context
     * @param eventCode 事件Code
     *
     */

    public void gotoSafeCheck(Context context, String eventCode, CheckResultListener checkResultListener) {

        // Missing input fails fast: the listener, if any, gets FAIL with an empty member id and no
        // bean, and no activity is started.
        if (context == null ||  StringUtil.isEmptyOrNull(eventCode)){
            LogUtils.i("RCProxy", "参数不完整");
            if (checkResultListener != null){
                checkResultListener.callBack(CheckResultEnum.FAIL,"",null);
            }
            return;
        }
        // The listener is stored before the activity starts; the event code reaches
        // RiskCheckActivity as the "eventCode" extra.
        RiskSdkState.setCheckResultListener(checkResultListener);
        Intent  intent = new Intent(context , RiskCheckActivity.class);
        intent.putExtra("eventCode",eventCode);
        context.startActivity(intent);
        LogUtils.i("RCProxy", "进入安全检测");

    }

    public static class Build{

        public String appId;
        public String merchantInfo;
        public String appVersion;
        public String appInitTime;
        public SourceConfig.SourceType sourceType;


        /**
         * Each setter ignores null or empty input, keeping the earlier value; otherwise it writes
         * both this field and the matching store, and returns this for chaining.
         */
        public Build setAppId(String appId) {
            if (StringUtil.isEmptyOrNull(appId)){
                return this;
            }
            this.appId = appId;
            DeviceInfoStore.setAppId(appId);
            return this;
        }

        public Build setMerchantInfo(String merchantInfo) {
            if (StringUtil.isEmptyOrNull(merchantInfo)){
                return this;
            }
            this.merchantInfo = merchantInfo;
            DeviceInfoStore.setMerchantInfo(merchantInfo);
            return this;
        }

        public Build setAppVersion(String appVersion) {
            if (StringUtil.isEmptyOrNull(appVersion)){
                return this;
            }
            this.appVersion = appVersion;
            DeviceInfoStore.setAppVersion(appVersion);
            return this;
        }

        public Build setAppInitTime(String appInitTime) {
            if (StringUtil.isEmptyOrNull(appInitTime)){
                return this;
            }
            this.appInitTime = appInitTime;
            DeviceInfoStore.setAppInitTime(appInitTime);
            return this;
        }

        public Build setSourceType(SourceConfig.SourceType sourceType) {
            if (sourceType == null) {
                return this;
            }
            this.sourceType = sourceType;
            SourceConfig.getInstance().setSourceType(sourceType);
            return this;
        }
    }



    public enum CheckResultEnum {

        /**
         * 检测完成
         */
        CHECK_FINISH("CHECK_FINISH"),
        /**
         * 检测失败
         */
        FAIL("FAIL"),
        /**
         * 取消检测
         */
        CANCEL("CANCEL"),
        /**
         * 拒绝隐私协议授权
         */
        REFUSE("REFUSE"),
        /**
         * 已经检测过，不需要再检测
         */
        NO_NEED_CHECK("NO_NEED_CHECK"),
        /**
         * 需要重新登录
         */
        NEED_LOGIN("5015");

        public String result;

        CheckResultEnum(String result) {
            this.result = result;
        }

        public String getResult() {
            return result;
        }

        /**
         * Returns the result code, which matches the constant name for every value except
         * NEED_LOGIN, which prints "5015".
         */
        @Override
        public String toString() {
            return result;
        }
    }
}
