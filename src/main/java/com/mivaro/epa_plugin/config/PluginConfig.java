package com.mivaro.epa_plugin.config;

/**
 * The plug-in's own identity towards the wallet services: its partner/app id, the one its web
 * pages also use for the random-number exchange (webview.utils.AccountUtils).
 */
public class PluginConfig {

    public static final String APP_ID = "120000";

    public static String getAppId() {
        return APP_ID;
    }

    /** The partner code sent with the random-number exchange. */
    public static String getEnvironment() {
        return APP_ID;
    }
}
