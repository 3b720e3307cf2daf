/*
 * Converts between byte arrays and hexadecimal text, and decodes bytes as UTF-8. The hex parser
 * returns null rather than throwing on bad input, and the encoder writes two uppercase digits per
 * byte.
 */
package com.mivaro.mobile.epa.symencrypt.hex;

import java.io.UnsupportedEncodingException;

public class HexUtil {
    public static byte[] hexToBytes(String s) {
        if (s == null) {
            return null;
        }

        s = s.trim();

        int i = s.length();
        // Empty or odd-length input is rejected, so "ABC" returns null.
        if (i > 0 && i % 2 == 0) {
            byte[] b = new byte[i / 2];
            try {
                for (int n = 0; n < s.length(); n += 2) {
                    // Each pair such as "7F" is decoded as 0x7F; a non-hex pair throws, and the
                    // whole result becomes null.
                    b[n / 2] = (byte) Integer.decode("0x" + s.substring(n, n + 2)).intValue();
                }
            } catch (Exception e) {
                b = null;
            }
            return b;
        } else {
            return null;
        }
    }
    public static String bytesToUtf8String(byte[] bytes) {
        try {
            return new String(bytes,"UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new RuntimeException(e);
        }
    }
    public static String bytesToHex(byte[] bytes) {
        String hexString;
        StringBuilder stringBuilder = new StringBuilder();

        for (int i = 0; i < bytes.length; i++) {
            // Masking with 0xFF turns a negative byte such as -1 into 255, so it prints as "ff"
            // instead of a sign-extended value.
            hexString = Integer.toHexString(bytes[i] & 0xFF);

            // A single digit is padded, so 0x0A gives "a", which becomes "0a".
            if(hexString.length() == 1){
                stringBuilder.append("0" + hexString);
            } else {
                stringBuilder.append(hexString);
            }
        }

        return stringBuilder.toString().toUpperCase();
    }

}
