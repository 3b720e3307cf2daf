package com.mivaro.mobile.mpaas.safekeyboard.util;

import com.mivaro.mobile.epaencryption.RSAEncrypt;

/**
 * Thin wrapper over the epaencryption RSA routine.
 */
public class RsaUtil {

    /**
     * 使用rsa公钥加密
     * @param publicKey 公钥
     * @param encryptString 要加密的串
     */
    public static String encrypt(String publicKey, String encryptString) {
        // The library takes the key first and the plain text second.
        return RSAEncrypt.encryptByPublicKey(publicKey, encryptString);
    }

}
