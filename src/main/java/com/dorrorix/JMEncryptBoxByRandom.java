/*
 * Wraps two native byte transforms with UTF-8 string handling and Base64 text. Encryption goes
 * from string to UTF-8 bytes, through encryptByRandom, and then to Base64, while decryption runs
 * the same path backwards through dencryptByRandom.
 */
package com.dorrorix;

import java.io.UnsupportedEncodingException;

public class JMEncryptBoxByRandom {
    /**
     * Implemented in native code; the Java methods below pass arrays to these unchanged.
     */
    public static native byte[] dencryptByRandom(byte[] bArr);

    public static native byte[] encryptByRandom(byte[] bArr);

    static {
        // Runs once when this class initializes, so a JMEncryptBox exists before any static method
        // here runs.
        new JMEncryptBox();
    }

    public static String encryptToBase64(String originalString) throws UnsupportedEncodingException {
        return Base64.encode(encryptToBytes(originalString));
    }

    public static byte[] encryptToBytes(String needEncryptString) throws UnsupportedEncodingException {
        return encryptToBytesFromBytes(needEncryptString.getBytes("UTF-8"));
    }

    public static byte[] encryptToBytesFromBytes(byte[] needEncryptBytes) {
        return encryptByRandom(needEncryptBytes);
    }

    public static String decryptFromBase64(String base64) throws UnsupportedEncodingException {
        return decryptFromBytes(Base64.decode(base64));
    }

    public static String decryptFromBytes(byte[] needDecryptBytes) throws UnsupportedEncodingException {
        return new String(decryptFromBytesToBytes(needDecryptBytes), "UTF-8");
    }

    public static byte[] decryptFromBytesToBytes(byte[] needDecryptBytes) {
        return dencryptByRandom(needDecryptBytes);
    }
}
