/*
 * Wraps RSAEncrypt's two public-key encryptions. Null or empty input returns null without
 * encrypting. Otherwise Environment_Config's isPrd flag is passed along with the content.
 * Exceptions from RSAEncrypt reach the caller.
 */
package com.mivaro.mobile.epa.authenticate.login.utils;

import android.text.TextUtils;

import com.mivaro.mobile.epa.kits.common.Environment_Config;
import com.mivaro.mobile.epaencryption.RSAEncrypt;

public class RSAProxyUtil {

    public static String encryptByFTISPublicKey(String content) throws Exception {

        if (TextUtils.isEmpty(content)) {
            return null;
        }

        return RSAEncrypt.encryptByFTISPublicKey(content, Environment_Config.getInstance().isPrd);
    }

    public static String encryptByPassPortPublicKey(String content) throws Exception {

        if (TextUtils.isEmpty(content)) {
            return null;
        }

        return RSAEncrypt.encryptByPassPortPublicKey(content, Environment_Config.getInstance().isPrd);
    }
}
