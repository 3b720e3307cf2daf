/*
 * Holds process-wide statistics switches and two listener references as public static fields,
 * reached through static getters and setters. Crash capture starts false, while the mini-program
 * click/page-show switch and the error-page filter switch start true. Because the fields are
 * public, they can also be assigned directly without the setters.
 */
package com.mivaro.statistics;

/**
 * 配置类
 *
 */
public class CloudytraceConfig {
    /**
     * 系统崩溃捕获
     */
    public static boolean catchFatalExceptionFlag;
    /**
     * 全埋点，中启 小程序点击事件及页面展示单独开关 默认开启打点
     */
    public static boolean msee_mainpage_click_showpagedid = true;
    /**
     * 全埋点,是否开启过滤错误页或加载错误页埋点,true代表开启，默认开启。
     */
    public static boolean busiErrorFilterFlag = true;
    /**
     * Both listeners stay null until their setters run.
     */
    public static CloudytraceListener cloudytraceListener;
    public static ManuallySpecifyListener manuallySpecifyListener;

    public static CloudytraceListener getCloudytraceListener() {
        return cloudytraceListener;
    }

    public static void setCloudytraceListener(CloudytraceListener cloudytraceListener) {
        CloudytraceConfig.cloudytraceListener = cloudytraceListener;
    }

    public static ManuallySpecifyListener getManuallySpecifyListener() {
        return manuallySpecifyListener;
    }

    public static void setManuallySpecifyListener(ManuallySpecifyListener manuallySpecifyListener) {
        CloudytraceConfig.manuallySpecifyListener = manuallySpecifyListener;
    }

    public static void setCatchFatalExceptionFlag(boolean catchFatalExceptionFlag) {
        CloudytraceConfig.catchFatalExceptionFlag = catchFatalExceptionFlag;
    }

    public static boolean isCatchFatalExceptionFlag() {
        return catchFatalExceptionFlag;
    }

    /**
     * The method name differs from the field: this sets msee_mainpage_click_showpagedid.
     */
    public static void setMiniProgramFilterFlag(boolean msee_mainpage_click_showpagedid) {
        CloudytraceConfig.msee_mainpage_click_showpagedid = msee_mainpage_click_showpagedid;
    }

    public static boolean isMiniProgramFilterFlag() {
        return msee_mainpage_click_showpagedid;
    }

    public static void setBusiErrorFilterFlag(boolean busiErrorFilterFlag) {
        CloudytraceConfig.busiErrorFilterFlag = busiErrorFilterFlag;
    }

    public static boolean isBusiErrorFilterFlag() {
        return busiErrorFilterFlag;
    }
}
