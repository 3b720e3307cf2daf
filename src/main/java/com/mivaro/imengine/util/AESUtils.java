/*
 * Encrypts and decrypts byte arrays with AES in ECB mode with PKCS5 padding, using the bytes of a
 * string as the key. The two methods work the same way: empty data or an empty key returns the
 * input unchanged after logging, and any cipher failure is rethrown unchecked.
 */
package com.mivaro.imengine.util;

import android.text.TextUtils;

import java.security.GeneralSecurityException;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class AESUtils {
    public static final String TAG = AESUtils.class.getSimpleName();

    /**
     * The key string's bytes in the platform charset are used directly as the AES key, so they
     * must come to 16, 24 or 32 bytes; otherwise init throws, and the error surfaces as a
     * RuntimeException, as does ciphertext whose padding does not check out under this key.
     */
    public static byte[] decrypt(byte[] data, final String key) {
        // Data must not be null, since its length is read before any other check.
        if (data.length > 0 && !TextUtils.isEmpty(key)) {
            try {
                Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
                SecretKeySpec secretKeySpec = new SecretKeySpec(key.getBytes(), "AES");
                cipher.init(Cipher.DECRYPT_MODE, secretKeySpec);
                return cipher.doFinal(data);
            } catch (GeneralSecurityException e) {
                throw new RuntimeException(e);
            }
        } else {
            LogX.i(TAG, "decrypt fail");
            // The same array comes back, so callers cannot tell a skipped call from a real one by
            // the result.
            return data;
        }
    }


    public static byte[] encrypt(byte[] data, final String key) {
        if (data.length > 0 && !TextUtils.isEmpty(key)) {
            try {
                Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
                SecretKeySpec secretKeySpec = new SecretKeySpec(key.getBytes(), "AES");
                cipher.init(Cipher.ENCRYPT_MODE, secretKeySpec);
                return cipher.doFinal(data);
            } catch (GeneralSecurityException e) {
                throw new RuntimeException(e);
            }
        } else {
            LogX.i(TAG, "encrypt fail");
            return data;
        }
    }

}
