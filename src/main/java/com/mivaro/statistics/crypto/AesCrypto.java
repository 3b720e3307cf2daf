/*
 * AES/CBC/PKCS5Padding encryption for the BaseCrypto base64 and string helpers, reached through
 * one lazily created shared instance. Each call turns the caller's key string into a 16-character
 * key and pairs it with the same fixed literal IV, so encrypt and decrypt with the same key string
 * are inverses.
 */
package com.mivaro.statistics.crypto;

import com.mivaro.statistics.common.Constants;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES加密解密工具类<br>
 */
public class AesCrypto extends BaseCrypto {

    /**
     * Pads with spaces or truncates to exactly 16 characters, then encodes with Constants.charset;
     * null counts as empty. For example "abc" becomes "abc" followed by 13 spaces, and a
     * 20-character string keeps its first 16.
     */
    public static SecretKeySpec createAesKey(String aesKeysStr) {
        String key = (aesKeysStr == null) ? "" : aesKeysStr;
        StringBuffer sb = new StringBuffer(key);
        // 若不足指定长度在后面补足' '
        while (sb.length() < 16) {
            sb.append(" ");
        }
        // 截取指定长度
        sb.setLength(16);
        return new SecretKeySpec(sb.toString().getBytes(Constants.charset), "AES");
    }

    /**
     * Same pad-or-truncate to 16 characters as createAesKey, but with no null fallback.
     */
    public static IvParameterSpec createAesIv(String aesIv) {
        StringBuffer sb = new StringBuffer(aesIv);
        // 若不足指定长度在后面补足' '
        while (sb.length() < 16) {
            sb.append(" ");
        }
        // 截取指定长度
        sb.setLength(16);
        return new IvParameterSpec(sb.toString().getBytes(Constants.charset));
    }

    public static AesCrypto instance;

    /**
     * Builds the shared instance on first call; the inner null check skips construction when
     * another thread created it while this one waited on the lock.
     */
    public static AesCrypto getInstance() {
        if (instance == null) {
            synchronized (AesCrypto.class) {
                if (instance == null) {
                    instance = new AesCrypto();
                }
            }
        }
        return instance;
    }

    @Override
    public final byte[] decrypt(byte[] data, String aesKeysStr) throws Exception {
        SecretKeySpec spec = createAesKey(aesKeysStr);
        Cipher c = Cipher.getInstance("AES/CBC/PKCS5Padding");
        // Decryption has to use the same IV literal as encrypt; with a different IV the first CBC
        // block would come out garbled.
        c.init(Cipher.DECRYPT_MODE, spec, createAesIv("1234567890123456"));
        return c.doFinal(data);
    }

    @Override
    public final byte[] encrypt(byte[] data, String aesKeysStr) throws Exception {
        SecretKeySpec spec = createAesKey(aesKeysStr);
        Cipher c = Cipher.getInstance("AES/CBC/PKCS5Padding");
        c.init(Cipher.ENCRYPT_MODE, spec, createAesIv("1234567890123456"));
        return c.doFinal(data);
    }

}
