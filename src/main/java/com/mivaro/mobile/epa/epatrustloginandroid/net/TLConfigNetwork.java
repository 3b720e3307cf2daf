/*
 * Holds network settings for the trusted-login flow and builds its server addresses from the
 * current environment in Environment_Config. A single shared instance is created lazily by
 * getConfigNetwork and reused on later calls.
 */
package com.mivaro.mobile.epa.epatrustloginandroid.net;

import com.mivaro.mobile.epa.kits.common.Environment_Config;

public final class TLConfigNetwork {
    public static final String ENCODE = "UTF-8";
    /**
     * Timeout in milliseconds: 30 * 1000 = 30000, that is 30 seconds.
     */
    public static final int SO_TIME_OUT = 30 * 1000;
    public static TLConfigNetwork instance;


    public static TLConfigNetwork getConfigNetwork() {
        if (null == instance) {
            instance = new TLConfigNetwork();
        }
        return instance;
    }

    /**
     * 获取前缀路径
     *
     * @return 对应的前置地址
     */
    public String getEBuyTrustToEPAPrefix() {
        // Stays null when mNetType matches none of the five types checked, so callers get null for
        // any other environment; PRE and PREJB share one prefix.
        String prefix = null;
        if (Environment_Config.NetType.SIT.equals(Environment_Config.mNetType)) {
            prefix = "https://passportsit.example/ids/";
        } else if (Environment_Config.NetType.PRE.equals(Environment_Config.mNetType)
                || Environment_Config.NetType.PREJB.equals(Environment_Config.mNetType)) {
            prefix = "https://passportpre.example/ids/";
        } else if (Environment_Config.NetType.PREXG.equals(Environment_Config.mNetType)) {
            prefix = "https://passportprexg.example/ids/";
        } else if (Environment_Config.NetType.PRD.equals(Environment_Config.mNetType)) {
            prefix = "https://passport.example/ids/";
        }
        return prefix;
    }

    /**
     * 可信登录跳转H5地址
     */
    public String getTrustLoginTargetUrl() {
        String targetUrl = null;
        // The path is appended as-is with no separator added, so the result depends on how
        // fitsHttpsUrl ends.
        targetUrl = Environment_Config.getInstance().fitsHttpsUrl + "passport/passPortLogin.do";
        return targetUrl;
    }

    /**
     * 逛一逛
     */
    public String getGuestBackUrl() {
        String targetUrl = "https://h5tonative.example/type=doneThenClose";
        return targetUrl;
    }


}
