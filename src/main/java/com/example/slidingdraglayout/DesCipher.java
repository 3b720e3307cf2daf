/*
 * Triple DES (DESede) encryption of bytes, returned as uppercase hex; encryptToHex feeds the
 * strings' default-charset bytes through desEncrypt, then toHexString.
 */
package com.example.slidingdraglayout;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class DesCipher {
    public static String encryptToHex(String password, String content, int mode) throws Exception {
        return toHexString(desEncrypt(password.getBytes(), content.getBytes(), mode));
    }

    public static byte[] desEncrypt(byte[] keyStr, byte[] data, int mode) throws Exception {
        SecretKeySpec key = new SecretKeySpec(keyStr, "DESede");
        Cipher cipher = Cipher.getInstance("DESede");
        // Mode 1 uses ECB without padding, so the data must then be a multiple of 8 bytes; any
        // other mode keeps the provider's default mode and padding.
        if (mode == 1) {
            cipher = Cipher.getInstance("DESede/ECB/NoPadding");
        }
        // The value 1 is Cipher.ENCRYPT_MODE, so this method only encrypts.
        cipher.init(1, key);
        return cipher.doFinal(data);
    }

    public static String toHexString(byte[] bData) {
        StringBuffer sbHex = new StringBuffer();
        for (byte b : bData) {
            // Masking with 255 maps a signed byte into 0..255, e.g. -1 gives "ff"; one-digit
            // results get a leading zero, so 10 becomes "0A".
            String chinese = Integer.toHexString(b & 255);
            if (chinese.length() == 1) {
                chinese = "0" + chinese;
            }
            sbHex.append(chinese.toUpperCase());
        }
        return sbHex.toString();
    }
}
