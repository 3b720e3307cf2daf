/*
 * Holds a random per-instance session key and the form of it reported by getEncryptedKey. Without
 * a usable server public key that form is the plain session key with version "-1"; applyConfig
 * replaces it with the RSA-encrypted key and the server's key version. encrypt transforms a value
 * by adding key bytes to value bytes and Base64-encoding the result, always with the plain session
 * key.
 */
package com.mivaro.sastatistics.tools.encrypt;

import android.text.TextUtils;

import com.mivaro.sastatistics.tools.StatisticsLogger;
import com.mivaro.sastatistics.tools.entity.ServerConfigEntity;

import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.spec.X509EncodedKeySpec;
import java.util.Random;

import javax.crypto.Cipher;

/**
 * encode operation
 */
public final class EncryptHelper {

    /**
     * Only applyConfig changes this; encrypt itself does not read it.
     */
    public boolean enabled = true;

    public String keyVersion = "-1";

    public String encryptedKey;

    public String sessionKey;

    public EncryptHelper() {
        // Until applyConfig succeeds, the reported key is this plain session key, paired with
        // keyVersion "-1".
        sessionKey = generateSessionKey();
        encryptedKey = sessionKey;
    }

    public static String generateSessionKey() {
        Random r = new SecureRandom();
        StringBuffer sb = new StringBuffer();
        // Eight characters drawn uniformly from 62 letters and digits by SecureRandom.
        for (int i = 0; i < 8; i++) {
            String temp = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789";
            sb.append(temp.charAt(r.nextInt(temp.length())));
        }
        return sb.toString();
    }

    /**
     * 应用服务端加密配置，用RSA公钥加密会话密钥
     *
     * @param config client config
     */
    public synchronized void applyConfig(ServerConfigEntity.EncryptConfig config) {
        enabled = config.encrypt;
        // Disabling returns before the key fields are touched, so they keep whatever the previous
        // call set.
        if (!enabled) {
            return;
        }
        boolean applied = false;
        if (!TextUtils.isEmpty(config.pubKey) && !TextUtils.isEmpty(config.pubVersion)) {
            // Version "-1" is the same marker used for the unencrypted key, so it is never
            // accepted as a real key version.
            if (!TextUtils.equals("-1", config.pubVersion)) {
                try {
                    String key = sessionKey;
                    byte[] pubKeyBytes = Base64Util.decode(config.pubKey);
                    X509EncodedKeySpec spec = new X509EncodedKeySpec(pubKeyBytes);
                    // pubKey must be Base64 of an X.509-encoded RSA public key; a decode or key
                    // error lands in the catch and falls back below.
                    PublicKey publicKey = KeyFactory.getInstance("RSA").generatePublic(spec);
                    byte[] keyBytes = key.getBytes("UTF-8");
                    Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
                    cipher.init(Cipher.ENCRYPT_MODE, publicKey);
                    // The 8-byte UTF-8 session key fits in one PKCS#1 v1.5 block, so one doFinal
                    // call suffices.
                    String sench = Base64Util.encode(cipher.doFinal(keyBytes));
                    if (!TextUtils.isEmpty(sench)) {
                        encryptedKey = sench;
                        keyVersion = config.pubVersion;
                        applied = true;
                    }
                } catch (Throwable thr) {
                    StatisticsLogger.errorWithThrowable("Encrypt", "nativeKey RSA encrypt error ", thr);
                }
            }
        }
        // Any path that did not encrypt resets both fields together, so a server key version is
        // never paired with the plain key.
        if (!applied) {
            keyVersion = "-1";
            encryptedKey = sessionKey;
        }
    }

    /**
     * key version
     *
     * @return String
     */
    public String getKeyVersion() {
        return keyVersion;
    }

    /**
     * encrypt key
     *
     * @return String
     */
    public String getEncryptedKey() {
        return encryptedKey;
    }

    /**
     * encode value
     *
     * @param value value
     * @return encoded value, null when key or value is empty, the original value on error
     */
    public String encrypt(String value) {
        try {
            String key = sessionKey;
            if (TextUtils.isEmpty(key) || TextUtils.isEmpty(value)) {
                return null;
            }

            // Both strings are trimmed before encoding, so leading and trailing whitespace of
            // value is lost.
            byte[] keys = key.trim().getBytes("UTF-8");
            byte[] values = value.trim().getBytes("UTF-8");
            int length = keys.length;
            byte[] evalues = new byte[values.length];

            for (int i = 0; i < values.length; i++) {
                // Each value byte is added to the key byte at the same position modulo the key
                // length, wrapping on byte overflow; 'a' (0x61) plus 'A' (0x41) gives 0xA2.
                evalues[i] = (byte) (values[i] + keys[i % length]);
            }

            return Base64Util.encode(evalues);
        } catch (Throwable thr) {
            StatisticsLogger.errorWithThrowable("Encrypt", "value encrypt error ", thr);
        }

        // Reached only after an exception, returning the input unchanged.
        return value;
    }

    /**
     * encode open flag
     *
     * @return true open ,false close
     */
    public boolean isEnabled() {
        return enabled;
    }
}
