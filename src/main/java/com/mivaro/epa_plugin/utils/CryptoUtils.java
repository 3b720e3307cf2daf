package com.mivaro.epa_plugin.utils;


import android.util.Base64;

import com.mivaro.mobile.epaencryption.Md5Encrypt;

/**
 * Encryption of what the plug-in sends: request data under the shared AES key of CipherHelper,
 * passwords under the server's RSA key, and digests that stand for the account in stored keys.
 */
public class CryptoUtils {

    /**
     * AES (CipherHelper.DEFAULT) of the text, Base64 without line breaks; "" if it cannot be
     * encrypted.
     */
    public static String encrypt(String text) {
        if (text == null) {
            return "";
        }
        try {
            return Base64.encodeToString(CipherHelper.getDefault().encryptBytes(text), Base64.NO_WRAP);
        } catch (Exception e) {
            Logger.logInfo(e);
            return "";
        }
    }

    /**
     * The password under the server's RSA public key (see RsaHelper); null when there is none.
     */
    public static String encryptPassword(String password) {
        return RsaHelper.encryptWithPublicKey(password);
    }

    /**
     * MD5 hex of the text, so that an account number is not stored in clear; "" for null.
     */
    public static String encode(String text) {
        return text == null ? "" : Md5Encrypt.getMD5HexStr(text);
    }
}
