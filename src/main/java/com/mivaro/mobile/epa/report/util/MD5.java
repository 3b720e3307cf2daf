/*
 * Hashes a string with MD5 and returns the 16-byte digest as 32 lowercase hex characters.
 */
package com.mivaro.mobile.epa.report.util;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class MD5 {
    public static String digest(String data) {
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            // The default charset encodes the input; a null input throws here, because only
            // NoSuchAlgorithmException is caught.
            md.update(data.getBytes());
            byte[] result = md.digest();
            StringBuilder sb = new StringBuilder();
            byte[] arr = result;
            int len = result.length;

            for (int i = 0; i < len; ++i) {
                byte b = arr[i];
                // 255 & b widens a byte such as -1 to 255 (ff), and %02x pads 10 to 0a.
                sb.append(String.format("%02x", 255 & b));
            }

            return sb.toString();
        } catch (NoSuchAlgorithmException ex) {
            SNLog.e("Md5", "getMD5 error", ex);
            return "";
        }
    }
}
