/*
 * Holds process-wide static state for the risk SDK: ready and initialized flags, the app-token and
 * check-result listeners, and helpers that build the trade service URL from Environment_Config.
 * The fields are static, so every caller in the process shares one copy.
 */
package com.mivaro.mobile.epa.riskinfomodule.identity;

import com.mivaro.mobile.epa.kits.common.Environment_Config;
import com.mivaro.mobile.epa.riskinfomodule.RiskCheckProxy;
import com.mivaro.mobile.epa.riskinfomodule.RiskInfoProxy;

public class RiskSdkState {
    public static boolean sdkReady;
    public static RiskInfoProxy.AppTokenListener appTokenListener;
    /**
     * This field is volatile so a value set on one thread is seen by readers on other threads.
     */
    public static volatile boolean initialized;
    public static RiskCheckProxy.CheckResultListener checkResultListener;

    public static void setCheckResultListener(RiskCheckProxy.CheckResultListener listener) {
        checkResultListener = listener;
    }

    /**
     * Clearing drops the only reference this class holds to the listener.
     */
    public static void clearCheckResultListener() {
        checkResultListener = null;
    }

    public static boolean isInitialized() {
        return initialized;
    }

    public static void setInitialized(boolean init) {
        initialized = init;
    }

    public static boolean isSdkReady() {
        return sdkReady;
    }

    /**
     * This method always returns true, and nothing in this class sets sdkReady back to false.
     */
    public static boolean markSdkReady() {
        sdkReady = true;
        return true;
    }

    public static void setAppTokenListener(RiskInfoProxy.AppTokenListener l) {
        appTokenListener = l;
    }

    public static RiskInfoProxy.AppTokenListener getAppTokenListener() {
        return appTokenListener;
    }

    public static RiskCheckProxy.CheckResultListener getCheckResultListener() {
        return checkResultListener;
    }

    public static String getTradeUrl() {
        return Environment_Config.getInstance().getFTIS2Url(true, Environment_Config.FTIS2ServerName.trade);
    }

    /**
     * It uses the same arguments as getTradeUrl, so both return the same URL for the current
     * environment.
     */
    public static String getTradeUrlSecondary() {
        return Environment_Config.getInstance().getFTIS2Url(true, Environment_Config.FTIS2ServerName.trade);
    }
}
