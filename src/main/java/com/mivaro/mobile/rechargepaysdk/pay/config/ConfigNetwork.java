package com.mivaro.mobile.rechargepaysdk.pay.config;

/**
 * The rechargepaysdk's network settings are the pay SDK's: one set of addresses for every cashier.
 */
public final class ConfigNetwork {

    private ConfigNetwork() {
    }

    public static com.mivaro.mobile.paysdk.pay.config.ConfigNetwork getInstance() {
        return com.mivaro.mobile.paysdk.pay.config.ConfigNetwork.getInstance();
    }
}
