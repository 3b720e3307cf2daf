/*
 * Encrypts and decrypts data with AES, using the raw bytes of a string key, and wraps the results
 * as Base64 or uppercase hex text. The byte methods do the cipher work and return null on any
 * failure. The string methods call them and encode or decode the text around them. They return a
 * null or empty input unchanged and return an empty string when any step fails. Text formats must
 * match in pairs: encryptHex output only decrypts through decryptHex, and encryptBase64 output
 * only through decryptBase64.
 */
package com.mivaro.mobile.epa.report.util;

import android.text.TextUtils;
import android.util.Base64;

import java.io.UnsupportedEncodingException;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class AESUtil {

    public static byte[] decryptBytes(String key, byte[] content) {
        try {
            // The key string must encode to 16, 24 or 32 bytes, for example 16 ASCII characters
            // for a 128-bit key; other lengths make init throw, and the method then returns null.
            byte[] raw = key.getBytes();
            SecretKeySpec sks = new SecretKeySpec(raw, "AES");
            // Encryption and decryption use the same transformation string, so both pick the same
            // provider defaults for mode and padding.
            Cipher cipher = Cipher.getInstance("AES");
            cipher.init(Cipher.DECRYPT_MODE, sks);
            return cipher.doFinal(content);
        } catch (Exception ex) {
            SNLog.e("AESUtil", ex.toString());
            return null;
        }
    }

    public static byte[] encryptBytes(String key, byte[] content) {
        try {
            byte[] raw = key.getBytes();
            SecretKeySpec sks = new SecretKeySpec(raw, "AES");
            Cipher cipher = Cipher.getInstance("AES");
            cipher.init(Cipher.ENCRYPT_MODE, sks);
            return cipher.doFinal(content);
        } catch (Exception ex) {
            SNLog.e("AESUtil", ex.toString());
            return null;
        }
    }

    public static String byte2hex(byte[] buf) {
        StringBuilder sb = new StringBuilder();
        for (int n = 0; n < buf.length; n++) {
            // Masking with 0xFF turns a signed byte such as -1 into 255, so it prints as ff rather
            // than ffffffff; a single digit such as a (for 10) is padded to 0a.
            String stmp = Integer.toHexString(buf[n] & 0xFF);
            if (stmp.length() == 1) {
                sb.append("0" + stmp);
            } else {
                sb.append(stmp);
            }
        }
        return sb.toString().toUpperCase();
    }

    public static String decryptBase64(String key, String content) {
        if (TextUtils.isEmpty(content)) {
            return content;
        }
        try {
            // Bad Base64 or a null result from decryptBytes throws here and is caught, so the
            // caller gets an empty string; the plaintext bytes are decoded with the platform
            // default charset.
            byte[] result = decryptBytes(key, Base64.decode(content.getBytes("UTF-8"), Base64.DEFAULT));
            return new String(result);
        } catch (Exception ex) {
            SNLog.e("AESUtil", ex.toString());
        }
        return "";
    }

    public static String decryptHex(String key, String content) {
        if (TextUtils.isEmpty(content)) {
            return content;
        }
        try {
            // Malformed hex makes hex2byte return null, and a null at any later step ends in the
            // catch, so the result is an empty string.
            byte[] result = decryptBytes(key, hex2byte(content));
            return new String(result);
        } catch (Exception ex) {
            SNLog.e("AESUtil", ex.toString());
        }
        return "";
    }

    public static String encryptBase64(String key, String content) {
        if (TextUtils.isEmpty(content)) {
            return content;
        }
        try {
            // Base64.DEFAULT inserts line breaks into long output; decryptBase64 decodes with the
            // same flag, so it accepts them.
            return newStringUtf8(Base64.encode(encryptBytes(key, content.getBytes()), Base64.DEFAULT));
        } catch (Exception ex) {
            SNLog.e("AESUtil", ex.toString());
        }
        return "";
    }

    public static String encryptHex(String key, String content) {
        if (TextUtils.isEmpty(content)) {
            return content;
        }
        try {
            return byte2hex(encryptBytes(key, content.getBytes()));
        } catch (Exception ex) {
            SNLog.e("AESUtil", ex.toString());
        }
        return "";
    }

    /**
     * Trims the input, then parses two characters at a time, so "0Aff" gives {10, -1}, because
     * 0xff is 255 and byteValue wraps it to -1. It returns null for null, empty or odd-length
     * input, or for any pair that Integer.decode rejects.
     */
    public static byte[] hex2byte(String hex) {
        if (hex == null) {
            return null;
        }
        hex = hex.trim();
        int len = hex.length();
        if (len <= 0 || len % 2 != 0) {
            return null;
        }
        byte[] b = new byte[len / 2];
        try {
            for (int i = 0; i < hex.length(); i += 2) {
                b[i / 2] = Integer.decode("0x" + hex.substring(i, i + 2)).byteValue();
            }
        } catch (Exception e) {
            return null;
        }
        return b;
    }

    /**
     * UTF-8 is required on every Java platform, so the checked exception is only rethrown
     * unchecked.
     */
    public static String newStringUtf8(byte[] encode) {
        try {
            return new String(encode, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new RuntimeException(e);
        }
    }
}
