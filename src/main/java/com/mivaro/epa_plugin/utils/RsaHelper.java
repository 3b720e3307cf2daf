/*
 * Encrypts a string with the public key held in AppConfig. Null or empty input returns null
 * without calling the encryption library.
 */
package com.mivaro.epa_plugin.utils;

import android.text.TextUtils;

import com.mivaro.epa_plugin.config.AppConfig;
import com.mivaro.mobile.epaencryption.RSAEncrypt;

/**
 * Discription: RSA加密帮助类
 */
public class RsaHelper {

    /**
     * 公钥加密，空串返回null
     */
    public static String encryptWithPublicKey(String s) {
        if (TextUtils.isEmpty(s)) return null;
        return RSAEncrypt.encryptByFTISPublicKey(s, AppConfig.getInstance().publicKey);
    }
}
