package com.selterel.livenet.util;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Decrypts the matrix the server sends: Base64 text, AES/ECB/PKCS5Padding with a 16-byte key made
 * from the given bytes (zero-padded or cut), whose plain text is a list of integers.
 */
public class AESUtils {

    public static int[] decrypt(String cipherText, byte[] keyBytes) throws Exception {
        byte[] key = new byte[16];
        if (keyBytes != null) {
            System.arraycopy(keyBytes, 0, key, 0, Math.min(16, keyBytes.length));
        }
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key, "AES"));
        byte[] plain = cipher.doFinal(Base64.decode(cipherText, Base64.DEFAULT));
        return parseInts(new String(plain, StandardCharsets.UTF_8));
    }

    /**
     * The integers in the text, in order (any non-digit separates them; a leading '-' is kept).
     */
    static int[] parseInts(String text) {
        List<Integer> values = new ArrayList<>();
        StringBuilder current = new StringBuilder();
        for (int i = 0; i <= text.length(); i++) {
            char c = i < text.length() ? text.charAt(i) : ' ';
            if (Character.isDigit(c) || (c == '-' && current.length() == 0)) {
                current.append(c);
            } else if (current.length() > 0) {
                if (!"-".contentEquals(current)) {
                    values.add(Integer.parseInt(current.toString()));
                }
                current.setLength(0);
            }
        }
        int[] out = new int[values.size()];
        for (int i = 0; i < out.length; i++) {
            out[i] = values.get(i);
        }
        return out;
    }
}
