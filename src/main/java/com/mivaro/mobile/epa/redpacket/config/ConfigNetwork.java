package com.mivaro.mobile.epa.redpacket.config;

import com.mivaro.mobile.epa.kits.common.Environment_Config;

/**
 * Addresses of the red packets' web side: the static resource service and the page whose cookies
 * the web view shares. They follow the environment of Environment_Config.
 */
public class ConfigNetwork {
    private static ConfigNetwork instance;

    public String staticResourceUrl;
    public String lotteryCookieSyncUrl;

    private ConfigNetwork() {
        String host = Environment_Config.getInstance().fitsHttpsUrl;
        staticResourceUrl = host + "staticres/";
        lotteryCookieSyncUrl = host;
    }

    public static synchronized ConfigNetwork getConfigNetwork() {
        if (instance == null) {
            instance = new ConfigNetwork();
        }
        return instance;
    }
}
