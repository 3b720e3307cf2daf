package com.mivaro.oneplayer.utils.encryptutils;

import android.util.Base64;
import com.mivaro.oneplayer.utils.log.LogUtils;
import java.nio.charset.StandardCharsets;
import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESedeKeySpec;
import javax.crypto.spec.IvParameterSpec;

/**
 * Triple-DES (DESede/CBC/PKCS5Padding) used for the SDK's local caches. The second argument picks
 * one of the built-in key slots; text written with a slot must be read back with the same slot.
 * Results are Base64 without line breaks; a failure gives "".
 */
public final class ThreeDESUtil {
    private static final String[] KEYS = {
            "oneplayer-sdk-cache-key0",
            "oneplayer-sdk-cache-key1",
            "oneplayer-sdk-cache-key2",
            "oneplayer-sdk-cache-key3",
            "oneplayer-sdk-cache-key4",
            "oneplayer-ad-monitor-key5",
            "oneplayer-sdk-cache-key6",
    };
    private static final byte[] IV = {1, 2, 3, 4, 5, 6, 7, 8};

    private ThreeDESUtil() {
    }

    private static SecretKey key(int index) throws Exception {
        String k = KEYS[Math.abs(index) % KEYS.length];
        return SecretKeyFactory.getInstance("DESede").generateSecret(new DESedeKeySpec(k.getBytes(StandardCharsets.UTF_8)));
    }

    public static String Encode(String plain, int keyIndex) {
        if (plain == null) {
            return "";
        }
        try {
            Cipher c = Cipher.getInstance("DESede/CBC/PKCS5Padding");
            c.init(Cipher.ENCRYPT_MODE, key(keyIndex), new IvParameterSpec(IV));
            return Base64.encodeToString(c.doFinal(plain.getBytes(StandardCharsets.UTF_8)), Base64.NO_WRAP);
        } catch (Exception e) {
            LogUtils.error("ThreeDESUtil Encode failed", e);
            return "";
        }
    }

    public static String Decode(String cipherText, int keyIndex) {
        if (cipherText == null) {
            return "";
        }
        try {
            Cipher c = Cipher.getInstance("DESede/CBC/PKCS5Padding");
            c.init(Cipher.DECRYPT_MODE, key(keyIndex), new IvParameterSpec(IV));
            return new String(c.doFinal(Base64.decode(cipherText, Base64.NO_WRAP)), StandardCharsets.UTF_8);
        } catch (Exception e) {
            LogUtils.error("ThreeDESUtil Decode failed", e);
            return "";
        }
    }
}
