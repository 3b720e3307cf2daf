/*
 * Starts a random number exchange through ExchangeRmdNumUtil with the plugin's environment, the
 * Android source type, a fixed version string, an empty string and the plugin context; the result
 * arrives on the caller's listener.
 */
package com.mivaro.epa_plugin.utils;

import com.mivaro.epa_plugin.EpaPluginConfig;
import com.mivaro.epa_plugin.config.PluginConfig;
import com.mivaro.mobile.epa.exchangerandomnum.ExchangeRmdNumUtil;

/**
 * 随机数工具类
 */

public class RandomNumHelper {

    public static void exchangeRandomNum(ExchangeRmdNumUtil.ExchangeRmdNumListener listener){

        ExchangeRmdNumUtil.exchangeRmdNum(PluginConfig.getEnvironment(),
                ExchangeRmdNumUtil.SourceType.SN_ANDROID,
                "3.14.1", "",
                EpaPluginConfig.getContext(), null, listener);
    }

}
