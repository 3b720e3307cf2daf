/*
 * Holds the pay SDK's cashier-wide settings in one shared object: the access app, environment
 * name, debug and dismiss-monitor flags, plus string constants for post-payment follow-up states.
 * Callers reach it through getInstance and chain the setters. setDebug, setEnvironment and
 * setStatisticOn also push their values into KernelConfig, while setAccessApp and setMonitor
 * change only this object. queryPaySdkConfig hands the kernel application to PaySwitchUtil to
 * start fetching switches.
 */
package com.mivaro.mobile.paysdk.pay.config;

import com.mivaro.mobile.paysdk.kernel.PayKernelApplication;
import com.mivaro.mobile.paysdk.kernel.config.KernelConfig;
import com.mivaro.mobile.paysdk.kernel.utils.LogUtils;
import com.mivaro.mobile.paysdk.kernel.utils.PaySwitchUtil;

/**
 * 收银台配置
 */

public class ConfigCashier {

    /**
     * 闪电付完成状态
     */
    public static final String FAST_PAY = "SINGLE_CLICK_PAY";
    /**
     * 开通闪电付完成状态
     */
    public static final String FAST_PAY_NEW_OPEN = "OPEN_SCP";
    /**
     * 更新闪电付完成状态
     */
    public static final String FAST_PAY_UPDATE = "UPDATE_SCP";
    /**
     * 指纹
     */
    public static final String FINGER_PRINT = "FINGER_PRINT";
    public static final String JOT_PAY = "JOT_PAY";
    /**
     * 设置支付密码
     */
    public static final String SET_PAY_PWD = "SET_PAY_PWD";
    /**
     * 简单密码设置
     */
    public static final String SIMPLE_PWD = "SIMPLE_PWD";
    /**
     * 支付成功后无后续操作
     */
    public static final String PAY_SUCCESS_NONE = "NONE";

    /**
     * 绑定用户
     */
    public static final String BIND_USER = "BIND_USER";
    /**
     * 完成补全九要素
     */
    public static final String COMPLETE_NINE_ELEMENT_GUIDE = "COMPLETE_NINE_ELEMENT_GUIDE";
    /**
     * 完成补全身份证照片
     */
    public static final String UPLOAD_IDCARD_GUIDE = "UPLOAD_IDCARD_GUIDE";



    /**
     * Public and not final, so getInstance returns whatever object is stored here at call time;
     * the default object keeps environment "prd" and debug true until a setter changes them.
     */
    public static ConfigCashier instance = new ConfigCashier();

    /**
     * des: 是否自动化测试模式
     */
    public boolean isAutoTest = false;

    /**
     * des: 设置接入方app
     */
    public AccessApp accessApp = AccessApp.EPA;
    /**
     * des: 设置当前环境
     */
    public String environment = "prd";
    /**
     * des: 设置是否是debug模式
     */
    public boolean debug = true;
    /**
     * des: 是否监听收银台dismiss状态
     */
    public boolean monitor = true;

    public static ConfigCashier getInstance() {
        return ConfigCashier.instance;
    }

    public ConfigCashier() {
        LogUtils.d("EPA_", "ConfigCashier has bean newed: time=" + System.currentTimeMillis());
    }

    public AccessApp getAccessApp() {
        return accessApp;
    }

    public String getEnvironment() {
        return environment;
    }

    public boolean isDebug() {
        return debug;
    }

    public boolean isMonitor() {
        return monitor;
    }


    /**
     * 用于向服务端发送请求获取paysdk配置
     */
    public void queryPaySdkConfig() {
        PaySwitchUtil.startGetPaySwitch(PayKernelApplication.getInstance());
    }

    /**
     * 设置支付SDK接入应用
     */
    public ConfigCashier setAccessApp(AccessApp accessApp) {
        this.accessApp = accessApp;
        // Setters return the shared instance rather than this, so a chain begun on a separately
        // constructed object continues on the shared one.
        return instance;
    }

    /**
     * 设置统计是否开启
     */
    public ConfigCashier setStatisticOn(boolean b) {
        // The statistics flag is kept only in KernelConfig; this class has no field or getter for
        // it.
        KernelConfig.setStatisticOn(b);
        return instance;
    }

    public ConfigCashier setDebug(boolean debug) {
        this.debug = debug;
        // Both copies are written so isDebug here and the kernel-side setting match after this
        // call.
        KernelConfig.setDebug(debug);
        return instance;
    }

    /**
     * 设置是否监听收银台dismiss状态
     */
    public void setMonitor(boolean monitor) {
        this.monitor = monitor;
    }


    /**
     * 设置运行环境
     */
    public ConfigCashier setEnvironment(String env) {
        LogUtils.d("EPA_", "setEnvironment : time=" + System.currentTimeMillis());
        this.environment = env;
        // Only the stored name and KernelConfig are updated here; ConfigNetwork's URL fields
        // change only when its setUrl runs.
        KernelConfig.setEnvironment(env);
        return instance;
    }
}
