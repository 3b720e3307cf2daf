package com.mivaro.oneplayer.utils.encryptutils;

import android.util.Base64;
import com.mivaro.oneplayer.utils.log.LogUtils;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.spec.X509EncodedKeySpec;
import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESedeKeySpec;
import javax.crypto.spec.IvParameterSpec;

/**
 * Request encryption of the player SDK. A query is encrypted with Triple-DES (CBC) under a random
 * 24-byte key and 8-byte IV (given as 48 and 16 hex characters); "key,iv" is then encrypted with
 * the server's RSA public key and sent as "cipher" next to the encrypted "encryptParams".
 * When {@link #isEncrypt} is off, callers send queries in plain text.
 */
public final class CommonEncryptionUtil {
    public static volatile boolean isEncrypt = true;
    private static final SecureRandom RANDOM = new SecureRandom();

    private CommonEncryptionUtil() {
    }

    /** Random lower-case hex string of the given length. */
    public static String randomHexString(int len) {
        StringBuilder sb = new StringBuilder(len);
        for (int i = 0; i < len; i++) {
            sb.append(Character.forDigit(RANDOM.nextInt(16), 16));
        }
        return sb.toString();
    }

    private static byte[] hex(String s) {
        int n = s.length() / 2;
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            out[i] = (byte) Integer.parseInt(s.substring(2 * i, 2 * i + 2), 16);
        }
        return out;
    }

    private static String enc(String s, boolean urlEncode) {
        if (!urlEncode || s == null) {
            return s;
        }
        try {
            return URLEncoder.encode(s, "UTF-8");
        } catch (Exception e) {
            return s;
        }
    }

    /** Triple-DES/CBC of params under the hex key and IV, as Base64 (URL-encoded when asked). */
    public static String generateEncryptedParam(String params, String keyHex, String ivHex, boolean urlEncode) {
        try {
            SecretKey key = SecretKeyFactory.getInstance("DESede").generateSecret(new DESedeKeySpec(hex(keyHex)));
            Cipher c = Cipher.getInstance("DESede/CBC/PKCS5Padding");
            c.init(Cipher.ENCRYPT_MODE, key, new IvParameterSpec(hex(ivHex)));
            String b64 = Base64.encodeToString(c.doFinal((params == null ? "" : params).getBytes(StandardCharsets.UTF_8)), Base64.NO_WRAP);
            return enc(b64, urlEncode);
        } catch (Exception e) {
            LogUtils.error("generateEncryptedParam failed", e);
            return "";
        }
    }

    /** RSA (PKCS#1) of plain under the Base64 X.509 public key, as Base64. */
    public static String generateEncryptedKey(String plain, String publicKey, boolean urlEncode) {
        try {
            byte[] der = Base64.decode(publicKey.replace("\n", ""), Base64.DEFAULT);
            PublicKey pk = KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(der));
            Cipher c = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            c.init(Cipher.ENCRYPT_MODE, pk);
            String b64 = Base64.encodeToString(c.doFinal(plain.getBytes(StandardCharsets.UTF_8)), Base64.NO_WRAP);
            return enc(b64, urlEncode);
        } catch (Exception e) {
            LogUtils.error("generateEncryptedKey failed", e);
            return "";
        }
    }

    /** "encryptParams=...&amp;cipher=..." for the given plain text under a fresh key. */
    public static String generateEncryptedCipherAndParams(String plain, String publicKey, boolean urlEncode) {
        String key = randomHexString(48);
        String iv = randomHexString(16);
        return "encryptParams=" + generateEncryptedParam(plain, key, iv, urlEncode)
                + "&cipher=" + generateEncryptedKey(key + "," + iv, publicKey, urlEncode);
    }

    public static String generateEncryptedUrl(String url, String query, String keyHex, String ivHex,
                                              String publicKey, boolean urlEncode) {
        String sep = url.contains("?") ? (url.endsWith("?") || url.endsWith("&") ? "" : "&") : "?";
        return url + sep + "encryptParams=" + generateEncryptedParam(query, keyHex, ivHex, urlEncode)
                + "&cipher=" + generateEncryptedKey(keyHex + "," + ivHex, publicKey, urlEncode);
    }

    public static String generateEncryptedUrl(String url, String query, String publicKey, boolean urlEncode) {
        return generateEncryptedUrl(url, query, randomHexString(48), randomHexString(16), publicKey, urlEncode);
    }

    /** Logs prefix + text only when requests are not encrypted, so that secrets stay out of logs. */
    public static void encryptLog(String prefix, String text) {
        if (!isEncrypt) {
            LogUtils.info(prefix + text);
        }
    }
}
