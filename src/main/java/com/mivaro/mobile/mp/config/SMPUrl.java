package com.mivaro.mobile.mp.config;

/**
 * The mini-program server of the current environment: "prd" or "prexg". The system property
 * smp.server (e.g. "http://127.0.0.1:8089/") replaces it, to point the loader at a server on this
 * machine.
 */
public class SMPUrl {

    private static final String PRD_HOST = "https://snmps.example/";
    private static final String PREXG_HOST = "https://snmps-prexg.example/";

    /**
     * Base address of the mini-program service (info, bundles), ending in "/".
     */
    public static String SNMPS_SUNING_COM = PRD_HOST;

    public static void initEnvironment(String environment) {
        String override = System.getProperty("smp.server");
        if (override != null && !override.isEmpty()) {
            SNMPS_SUNING_COM = override.endsWith("/") ? override : override + "/";
        } else if ("prexg".equalsIgnoreCase(environment) || "pre".equalsIgnoreCase(environment)) {
            SNMPS_SUNING_COM = PREXG_HOST;
        } else {
            SNMPS_SUNING_COM = PRD_HOST;
        }
    }
}
