/*
 * Each report method logs one token from EpaPluginConfig under the SnfPlugin tag and passes the
 * same token to PaymentHelper.saveDfpToken. They differ only in which token they use, the fusion
 * token or the auth token.
 */
package com.mivaro.epa_plugin.utils;

import com.mivaro.epa_plugin.EpaPluginConfig;
import com.mivaro.mobile.epa.kits.utils.LogUtils;

public class SnfLogger {


    public static void reportPrimaryEvent() {
        LogUtils.d("SnfPlugin", EpaPluginConfig.getFusionFPToken());
        PaymentHelper.saveDfpToken(EpaPluginConfig.getFusionFPToken());
    }

    public static void reportSecondaryEvent() {
        LogUtils.d("SnfPlugin", EpaPluginConfig.getAuthFPToken());
        PaymentHelper.saveDfpToken(EpaPluginConfig.getAuthFPToken());
    }
}
