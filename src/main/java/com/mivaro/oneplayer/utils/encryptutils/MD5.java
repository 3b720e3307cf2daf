package com.mivaro.oneplayer.utils.encryptutils;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/** MD5 digests as lower-case hex. */
public final class MD5 {
    private MD5() {
    }

    /** 32-character lower-case hex MD5 of the UTF-8 text; "" for null. */
    public static String MD5_32(String text) {
        if (text == null) {
            return "";
        }
        try {
            byte[] d = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder(32);
            for (byte b : d) {
                sb.append(Character.forDigit((b >> 4) & 0xf, 16)).append(Character.forDigit(b & 0xf, 16));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            return "";
        }
    }

    public static String MD5_16(String text) {
        String s = MD5_32(text);
        return s.length() == 32 ? s.substring(8, 24) : s;
    }
}
