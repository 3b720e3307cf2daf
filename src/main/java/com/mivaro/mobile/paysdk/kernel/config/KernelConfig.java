/*
 * Static configuration for the SDK kernel: debug, statistics and two-way-sign flags, the current
 * environment name, and a map from request URLs to business error codes. setEnvironment is the
 * entry point. Its first call marks the config initialized, builds the error map, configures
 * Environment_Config and may start the pay-switch fetch. A later call with a different name first
 * points ConfigNetwork at the new servers, then rebuilds the map and reconfigures the components.
 * Because map keys are built from ConfigNetwork.sdkServiceUrl, getBusiErrObj only finds entries
 * for the environment ConfigNetwork held when the map was last built.
 */
package com.mivaro.mobile.paysdk.kernel.config;

import android.content.Context;

import com.mivaro.mobile.epa.kits.common.Environment_Config;
import com.mivaro.mobile.mpaas.safekeyboard.SNSafeKeyboard;
import com.mivaro.mobile.mpaas.safekeyboard.callback.OnReceiveKeyboardError;
import com.mivaro.mobile.paysdk.kernel.PayKernelApplication;
import com.mivaro.mobile.paysdk.kernel.utils.LogUtils;
import com.mivaro.mobile.paysdk.kernel.utils.PaySwitchUtil;
import com.mivaro.mobile.paysdk.kernel.utils.SnStatisticUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 类描述：内核的相关配置
 * 功能详细描述：独自出来的配置类，供内核其他类及配置类等使用
 *
 */

public class KernelConfig {
    public static final String PRD = "prd";
    public static final String PRE = "pre";
    public static final String PREJB = "prejb";
    public static final String SIT = "sit";
    public static final String PREXG = "prexg";
    /**
     * Tells the first setEnvironment call apart from later ones; that first call sets it to true
     * and nothing here resets it.
     */
    public static Boolean initialized = false;

    public static boolean debug = false;
    /** Set by automated UI tests: the safe keyboard then leaves the system keyboard and key events alone. */
    public static boolean ISAUTOTEST = false;
    public static boolean twoWaySign = false;
    /**
     * Defaults to "prd"; ConfigNetwork's constructor reads this value, so its value when that
     * class loads decides the initial URLs.
     */
    public static String environment = PRD;
    public static boolean statisticOn = false;
    /**
     * Null until the first setEnvironment call; getBusiErrObj returns null in that state.
     */
    public static Map<String, BusiErrObj> businessErrObjMap;

    /**
     * SDK接口跳转结果SDKResult
     */
    public static enum SDKResult {
        SUCCESS,
        FAILURE,
        ABORT,
        NEEDLOGON,
        ERROR,
        GOBACK,
    };

    /***
     * 网关密码加签方案
     ***/

    public static final String SIMPLE_PWD_RSA_MD5_TIMESTAMP = "RSA_MD5_TIMESTAMP";
    public static final String SIMPLE_PWD_MD5 = "MD5";

    public static final String ENCODE = "UTF-8";
    public static boolean isDebug() {
        return debug;
    }

    public static boolean isStatisticOn() { return statisticOn; }

    public static boolean isTwoWaySign() {
        return twoWaySign;
    }

    public static void setTwoWaySign(boolean twoWaySign) {
        KernelConfig.twoWaySign = twoWaySign;
    }

    /**
     * 帐号的归属地
     */
    public static final String SUNING = "示例商城";
    public static final String EPP = "示例支付";

    /**
     * 版本号
     */

    public static String BUILDER_VERSION = "1092";

    public static String IFAA_VERSION = "2.0";

    public static String OPEN_SDK_VERSION = "1.0.0";

    /**
     * 当前的 环境
     */
    public static String getEnviroment() {
        return environment;
    }

    /**
     * 设置当前的 环境
     */
    public static void setEnvironment(String env) {
        LogUtils.i("KernelConfig", "setEnvironment-------environment:" + env);

        try {
            // Any exception from statistics logging is dropped, so it cannot stop the environment
            // switch.
            SnStatisticUtils.log("PaySwitchBean", "getPaySwitchBean", "", "getPaySwitchBean选择的：" + env + "---是否初始化：" + initialized);
        } catch (Exception e) {
        }

        if (initialized) {
            // Asking for the current name again returns early and rebuilds nothing.
            if (environment.equals(env)) {
                return;
            } else {
                environment = env;
                // 更新域名管理器
                ConfigNetwork.getInstance().setUrl(environment);
                // This runs after setUrl because the map keys embed sdkServiceUrl; in the reverse
                // order the keys would carry the old host, and lookups for new-host URLs would
                // miss.
                initBusiErrObjMap();
                setComponentsEnvironment(environment);
                LogUtils.d("KernelConfig", "updateEnvironment-------environment:" + env);
            }

        } else {
            // This branch does not call setUrl. environment is assigned before initBusiErrObjMap
            // reads ConfigNetwork, so if that read is what first loads ConfigNetwork, its
            // constructor picks up the new name. The pay-switch fetch runs only in this branch,
            // and is skipped when isEbuy reports true.
            initialized = true;
            environment = env;
            initBusiErrObjMap();
            setComponentsEnvironment(environment);
            //请求动态开关
            if (!PayKernelApplication.isEbuy()){
                PaySwitchUtil.startGetPaySwitch(PayKernelApplication.getInstance());
            }

        }

    }

    // 设置调试模式
    public static void setDebug(final boolean debugable) {
        debug = debugable;
    }

    public static void setStatisticOn(final boolean statisticOn) {
        KernelConfig.statisticOn = statisticOn;
    }

    private static void setComponentsEnvironment(final String environ) {
        Environment_Config.NetType netType;
        // Upper-cases the name before conversion, so "prexg" is passed as "PREXG".
        netType = Environment_Config.NetType.fromString(environ.toUpperCase());
        Environment_Config.initNetWord(netType);
    }

    /**
     * Pairs a business label with an error code for one request URL.
     */
    public static class BusiErrObj {
        public String businessName;
        public String errCode;

        public BusiErrObj(String businessName, String errCode){
            this.businessName = businessName;
            this.errCode = errCode;
        }

        public String getBusinessName() {
            return businessName;
        }

        public String getErrCode() {
            return errCode;
        }
    }

    /**
     * Exact string lookup on the full request URL, returning null before the map is built or for
     * any unlisted URL. Example: sdkServiceUrl followed by "pays/submitPays.do" yields code
     * "epppay-pay-20002".
     */
    public static BusiErrObj getBusiErrObj(String url){
        if (businessErrObjMap != null){
            return businessErrObjMap.get(url);
        }
        return null;
    }

    public static void initBusiErrObjMap() {
        // Replaces the whole map, so entries from an earlier environment disappear. sdkServiceUrl
        // ends in a slash, so relative paths join it directly. Several paths share a label but
        // each has its own code; the three cashier-load paths map to 20002, 20003 and 20004.
        businessErrObjMap = new HashMap<>();
        businessErrObjMap.put(ConfigNetwork.getInstance().sdkServiceUrl + "showNewCashier/sdkShowNewCashierAndCoupons.do",
                new BusiErrObj("支付_示例支付_收银台主页面加载", "epppay-show-20002"));
        businessErrObjMap.put(ConfigNetwork.getInstance().sdkServiceUrl + "showNewCashier/sdkDeposit2ShowNewCashier.do",
                new BusiErrObj("支付_示例支付_收银台主页面加载", "epppay-show-20003"));
        businessErrObjMap.put(ConfigNetwork.getInstance().sdkServiceUrl + "frontCashier/showCashier.do",
                new BusiErrObj("支付_示例支付_收银台主页面加载", "epppay-show-20004"));
        businessErrObjMap.put(ConfigNetwork.getInstance().sdkServiceUrl + "frontCashier/addCard.do",
                new BusiErrObj("支付_示例支付_卡BIN校验", "epppay-show-20005"));
        businessErrObjMap.put(ConfigNetwork.getInstance().sdkServiceUrl + "pays/submitPays.do",
                new BusiErrObj("支付_示例支付_确认支付", "epppay-pay-20002"));
        businessErrObjMap.put(ConfigNetwork.getInstance().sdkServiceUrl + "sdkSendSms/sendSms.do",
                new BusiErrObj("支付_示例支付_重发短信验证码", "epppay-sms-20002"));
        businessErrObjMap.put(ConfigNetwork.getInstance().sdkServiceUrl + "pays/validateSmsAndPays.do",
                new BusiErrObj("支付_示例支付_校验短信验证码", "epppay-smspay-20002"));
        businessErrObjMap.put(ConfigNetwork.getInstance().sdkServiceUrl + "creditPay/queryCreditInfo.do",
                new BusiErrObj("支付_示例支付_分期列表加载", "epppay-rateQuery-20001"));
        businessErrObjMap.put(ConfigNetwork.getInstance().sdkServiceUrl + "loanPay/queryLoanInfo.do",
                new BusiErrObj("支付_示例支付_分期列表加载", "epppay-rateQuery-20002"));
        businessErrObjMap.put(ConfigNetwork.getInstance().sdkServiceUrl + "card/quickPayCheckNewCardBin.do",
                new BusiErrObj("支付_示例支付_卡BIN校验", "epppay-addcard-20002"));
        businessErrObjMap.put(ConfigNetwork.getInstance().sdkServiceUrl + "sdkSendSms/sendQuickPaySms.do",
                new BusiErrObj("支付_示例支付_重发短信验证码", "epppay-signsms-20002"));
        businessErrObjMap.put(ConfigNetwork.getInstance().sdkServiceUrl + "pays/signQuickPays.do",
                new BusiErrObj("支付_示例支付_签约并支付", "epppay-signPay-20002"));
        businessErrObjMap.put(ConfigNetwork.getInstance().sdkServiceUrl + "standardCashier/addCard.do",
                new BusiErrObj("支付_示例支付_添卡入口", "epppay-addPayCard-20002"));
    }

    public static void initSNSafekey(Context context) {
        // 设置请求Header
        Map<String, String> headers = new HashMap<>();
        headers.put("terminalType", "EPP_ANDROID");

        // 设置请求url，使用动态域名获取方案
        String url = Environment_Config.getInstance().getFTIS2Url(true, Environment_Config.FTIS2ServerName.basic) + "securekeyBoard";

        LogUtils.d("MyTEst", "safe host is: " + url);
        // 初始化
        SNSafeKeyboard.with(context.getApplicationContext(), url, new OnReceiveKeyboardError() {
            @Override
            public void handleError(String errorCode, String errorMessage) {
                LogUtils.d("MyTEst", "安全键盘====》 " + errorCode + "=====" + errorMessage);
            }
        }).setHeader(headers).init();
    }

}
