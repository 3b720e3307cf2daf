/*
 * Holds network constants and a lazily created shared instance whose ftisUrl is copied from the
 * environment configuration the first time getConfigNetwork is called.
 */
package com.mivaro.mobile.epa.oss.config;

import com.mivaro.mobile.epa.kits.common.Environment_Config;

public class ConfigNetwork {
	public final static String ENCODE = "UTF-8";
	public final static int SO_TIME_OUT = 30 * 1000;
	public static ConfigNetwork instance = null;
	public String ftisUrl = null;

	public ConfigNetwork() {
		ftisUrl = Environment_Config.getInstance().ftisUrl;
	}

	public static ConfigNetwork getConfigNetwork() {
		if (null == instance) {
			instance = new ConfigNetwork();
		}
		return instance;
	}


}
