package com.mivaro.mobile.epaencryption;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Decrypts values that ship encrypted (Base64 of AES/ECB/PKCS5Padding). The key is a setting, not
 * part of the app: setKey, or the system property epa.string.key (16, 24 or 32 characters). With no
 * key, or a value that does not decrypt under it, the result is null.
 */
public final class StringEncryption {

    private static String key;

    private StringEncryption() {
    }

    public static void setKey(String aesKey) {
        key = aesKey;
    }

    public static String stringDecrypt(String base64CipherText) {
        String k = key != null ? key : System.getProperty("epa.string.key");
        if (k == null || base64CipherText == null) {
            return null;
        }
        try {
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(k.getBytes(StandardCharsets.UTF_8), "AES"));
            byte[] plain = cipher.doFinal(Base64.decode(base64CipherText, Base64.DEFAULT));
            return new String(plain, StandardCharsets.UTF_8);
        } catch (Exception e) {
            return null;
        }
    }
}
