package com.mivaro.mobile.mp.config;

import com.mivaro.imengine.util.ServerAddress;

/**
 * The mini-program server of the current environment: "prd" or "prexg", taken to the app's server
 * address setting when one is set (ServerAddress).
 */
public class SMPUrl {

    private static final String PRD_HOST = "https://snmps.example/";
    private static final String PREXG_HOST = "https://snmps-prexg.example/";

    /**
     * Base address of the mini-program service (info, bundles), ending in "/".
     */
    public static String SNMPS_SUNING_COM = PRD_HOST;

    public static void initEnvironment(String environment) {
        if ("prexg".equalsIgnoreCase(environment) || "pre".equalsIgnoreCase(environment)) {
            SNMPS_SUNING_COM = ServerAddress.rewrite(PREXG_HOST);
        } else {
            SNMPS_SUNING_COM = ServerAddress.rewrite(PRD_HOST);
        }
    }
}
