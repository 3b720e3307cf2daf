package com.mivaro.mobile.epaencryption;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public final class Md5Encrypt {

    private Md5Encrypt() {
    }

    /**
     * MD5 of the UTF-8 bytes as 32 lowercase hex digits; null for null input.
     */
    public static String getMD5HexStr(String source) {
        if (source == null) {
            return null;
        }
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(source.getBytes(StandardCharsets.UTF_8));
            return Hex.encode(digest);
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
