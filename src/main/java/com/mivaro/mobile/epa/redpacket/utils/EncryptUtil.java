/*
 * Builds a signature string: getSHAByString appends a fixed salt parameter to the input, takes the
 * SHA-1 digest of the result and turns the 20 digest bytes into 40 lowercase hex characters with
 * bytesToHex; empty input or a digest failure yields "".
 */
package com.mivaro.mobile.epa.redpacket.utils;

import android.text.TextUtils;

import com.mivaro.mobile.epa.kits.utils.LogUtils;

import java.security.MessageDigest;

public class EncryptUtil {

    public static final String signTag = "signKey";

    public static String bytesToHex(byte[] bytes) {
        char[] hexChars = new char[bytes.length * 2];
        char[] hexArray = "0123456789abcdef".toCharArray();
        int v;
        int i = 0;
        for (int j = 0; j < bytes.length; j++) {
            // Masking with 0xFF turns the signed byte into 0..255, e.g. byte -1 gives 255, whose
            // high and low nibbles 15 and 15 both map to 'f', giving "ff".
            v = bytes[j] & 0xFF;
            hexChars[i++] = hexArray[v >>> 4];
            hexChars[i++] = hexArray[v & 0x0F];
        }
        return new String(hexChars);
    }

    public static String getSHAByString(String rawStr) {
        if (TextUtils.isEmpty(rawStr))
            return "";
        rawStr += "&random=SIGN_SALT_PLACEHOLDER";
        String value = "";
        try {
            MessageDigest msgDigest = MessageDigest.getInstance("SHA-1");
            msgDigest.update(rawStr.getBytes());
            value = bytesToHex(msgDigest.digest());
            LogUtils.e("value", value);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {

        }
        return value;
    }
}
