package com.mivaro.mobile.rechargepaysdk.pay.common.util;

/**
 * The recharge SDK's app id is the pay SDK's: the one the host set for the cashier.
 */
public class StringUtil {

    public static String getAppId() {
        return com.mivaro.mobile.paysdk.pay.common.utils.StringUtil.getAppId();
    }
}
