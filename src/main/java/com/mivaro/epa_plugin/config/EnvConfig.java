package com.mivaro.epa_plugin.config;

/** The app id that the risk-info report is sent under: the plug-in's own. */
public class EnvConfig {

    public static String getEnvironment() {
        return PluginConfig.getEnvironment();
    }
}
