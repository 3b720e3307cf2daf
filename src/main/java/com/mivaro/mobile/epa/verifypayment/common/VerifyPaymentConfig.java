/*
 * Provides the metro scene name and a lazily created shared configuration object; building that
 * object runs checkNetType, which switches on the network type held in
 * Environment_Config.mNetType.
 */
package com.mivaro.mobile.epa.verifypayment.common;

import com.mivaro.mobile.epa.kits.common.Environment_Config;

/**
 * 设置/获取网络相关配置
 */
public class VerifyPaymentConfig {
    /**
     * 指定场景
     **/
    public static final String SCENE_METRO = "metroScene";

    public static VerifyPaymentConfig instance;

    public VerifyPaymentConfig() {
        checkNetType();
    }

    /**
     * Builds the shared instance on the first call and hands back that same object on each later
     * call.
     */
    public static VerifyPaymentConfig getConfigNetwork() {
        if (instance == null) {
            instance = new VerifyPaymentConfig();
        }
        return instance;
    }

    /**
     * 检查当前的网络类型
     */
    public final void checkNetType() {
        switch (Environment_Config.mNetType) {
            case PRD:
                break;
            case PRE:
                break;
            case PREXG:
                break;
            case SIT:
                break;
            case PREJB:
                break;
            default:
                break;
        }
    }

}
