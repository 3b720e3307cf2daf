/*
 * Turns a string into a digest byte array for SHA1, SHA256 or SM3, chosen by name through digest,
 * and renders byte arrays as uppercase hex. The string is converted with getBytes() in the
 * platform default charset before hashing. Failures come back as null rather than as exceptions.
 */
package com.mivaro.mobile.paysdk.kernel.scap.utils;

import java.io.IOException;
import java.security.MessageDigest;

/**
 * 摘要算法工具类
 */
public class AlgorithmProvider {

    /**
     * 计算字符串的sha1摘要
     *
     * @param dataToDigest
     * @return
     */
    public static byte[] digestSha1(String dataToDigest) {
        // Null or empty input returns null rather than the digest of zero bytes; any exception,
        // such as an algorithm name that MessageDigest.getInstance does not recognize, also gives
        // null.
        if (dataToDigest == null || dataToDigest.length() == 0) {
            return null;
        }
        try {
            MessageDigest md = MessageDigest.getInstance("SHA1");
            md.update(dataToDigest.getBytes());
            return md.digest();
        } catch (Exception ex) {
            return null;
        }
    }

    /**
     * 计算字符串的sha256摘要
     *
     * @param dataToDigest
     * @return
     */
    public static byte[] digestSha256(String dataToDigest) {

        // Same guards as digestSha1, here with the SHA256 name.
        if (dataToDigest == null || dataToDigest.length() == 0) {
            return null;
        }

        try {
            MessageDigest md = MessageDigest.getInstance("SHA256");
            md.update(dataToDigest.getBytes());
            return md.digest();
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * 计算字符串的sm3摘要
     *
     * @param dataToDigest
     * @return
     */
    public static byte[] digestSm3(String dataToDigest) {

        // Empty input is hashed here, not rejected as in the SHA methods; only an IOException from
        // SM3.hash maps to null.
        try {
            return SM3.hash(dataToDigest.getBytes());
        } catch (IOException e) {
            return null;
        }
    }

    /**
     * 计算字符串的摘要
     *
     * @param dataToDigest
     * @param algorithm    摘要算法
     * @return
     */
    public static byte[] digest(String dataToDigest, String algorithm) {

        // Compares by value, so an equal string built at runtime also matches. Any other name
        // falls through to null.
        if ("SM3".equals(algorithm)) {
            return digestSm3(dataToDigest);
        } else if ("SHA1".equals(algorithm)) {
            return digestSha1(dataToDigest);
        } else if ("SHA256".equals(algorithm)) {
            return digestSha256(dataToDigest);
        } else {
            return null;
        }
    }

    /**
     * 字节数组转换为十六进制字符串
     *
     * @param bArray
     * @return
     */
    public static String toHexString(byte[] bArray) {
        // Null gives an empty string, and an empty array also gives an empty string because the
        // loop adds nothing.
        if (bArray == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        for (byte b : bArray) {
            // %02X keeps leading zeros and prints a negative byte as its unsigned value, so {0x0A,
            // -1} gives 0AFF; each byte adds exactly two characters.
            sb.append(String.format("%02X", b));
        }
        return sb.toString();
    }
}
