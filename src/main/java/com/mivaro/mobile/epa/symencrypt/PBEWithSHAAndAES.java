/*
 * Builds AES ciphers from a password and turns strings into encrypted Base64 or hex text and back.
 * deriveKeyAndIv hashes the password and salt with SHA-256 and then re-hashes the digest, yielding
 * 32 bytes. Every cipher path uses all 32 bytes as the AES key and the last 16 of them as the CBC
 * IV, so one password, salt and iteration count always give the same key and IV. createCipher and
 * the two-argument string methods fix the salt and use 50 iterations, so their output can only be
 * reversed with those same values. The string helpers return an empty or null input unchanged and
 * return null on any failure.
 */
package com.mivaro.mobile.epa.symencrypt;

import android.text.TextUtils;
import android.util.Base64;

import com.mivaro.mobile.epa.symencrypt.hex.HexUtil;

import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class PBEWithSHAAndAES {

    /**
     * Reverses encryptBytes: the same password, salt, iterations and transformation regenerate the
     * same key and IV. A wrong password usually fails the padding check in doFinal.
     */
    public static byte[] decryptBytes(String transformation, String password, byte[] endata, String salt, int iterations) throws InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        byte[] buffer = deriveKeyAndIv(password, salt, iterations);
        byte[] iv = new byte[16];
        // A SHA-256 digest is 32 bytes, which equals 16 + 16, so null is returned only if the
        // digest length were different.
        if (buffer.length != 16 + iv.length) return null;
        System.arraycopy(buffer, 16, iv, 0, iv.length);
        // The whole 32-byte buffer is the key, so the cipher runs AES-256, and the IV copied above
        // overlaps the key's last 16 bytes.
        SecretKeySpec sks = new SecretKeySpec(buffer, "AES");
        Cipher cipher = Cipher.getInstance(transformation);
        cipher.init(Cipher.DECRYPT_MODE, sks, new IvParameterSpec(iv));
        return cipher.doFinal(endata);
    }

    /**
     * Fixes CBC with PKCS5 padding and turns every exception into a null return.
     */
    public static byte[] decryptBytesDefault(String password, byte[] endata, String salt, int iterations) {
        try {
            return decryptBytes("AES/CBC/PKCS5Padding", password, endata, salt, iterations);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public static byte[] encryptBytes(String transformation, String password, byte[] data, String salt, int iterations) throws InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        byte[] buffer = deriveKeyAndIv(password, salt, iterations);
        byte[] iv = new byte[16];
        if (buffer.length != 16 + iv.length) return null;
        System.arraycopy(buffer, 16, iv, 0, iv.length);

        SecretKeySpec sks = new SecretKeySpec(buffer, "AES");
        Cipher cipher = Cipher.getInstance(transformation);
        cipher.init(Cipher.ENCRYPT_MODE, sks, new IvParameterSpec(iv));
        byte[] encryptedData = cipher.doFinal(data);
        return encryptedData;
    }

    /**
     * type is Cipher.ENCRYPT_MODE or Cipher.DECRYPT_MODE. The fixed salt and 50 iterations here
     * match the two-argument string helpers, so files and strings share one key per password.
     */
    public static Cipher createCipher(int type,  String password) throws NoSuchAlgorithmException, NoSuchPaddingException, InvalidKeyException, InvalidAlgorithmParameterException {
        byte[] buffer = deriveKeyAndIv(password, "sn" + "201209", 50);
        byte[] iv = new byte[16];
        if (buffer.length != 16 + iv.length) return null;
        System.arraycopy(buffer, 16, iv, 0, iv.length);

        SecretKeySpec sks = new SecretKeySpec(buffer, "AES");
        String transformation = "AES/CBC/PKCS5Padding";
        Cipher cipher = Cipher.getInstance(transformation);
        cipher.init(type, sks, new IvParameterSpec(iv));
        return cipher;
    }

    public static byte[] deriveKeyAndIv(String password, String salt, int iterations) throws NoSuchAlgorithmException {
        // SHA-256 over password and salt, then re-hash the digest (iterations - 1) times
        MessageDigest md = MessageDigest.getInstance("SHA-256");
        // password and salt must be non-null because getBytes is called on both, and both are
        // encoded with the platform default charset.
        md.update(password.getBytes());
        md.update(salt.getBytes());
        byte[] key = md.digest();

        // A count of 1 or less skips the loop and returns the first digest. digest(key) resets md
        // after each call, so every round hashes only the previous 32-byte result.
        for (int i = 1; i < iterations; i++) {
            key = md.digest(key);
        }
        return key;
    }




    /**
     * Uses the same fixed salt and 50 iterations as createCipher.
     */
    public static String decryptBase64(String password, String src) {
        return decryptBase64(password, src, "sn" + "201209", 50);
    }




    public static String decryptHex(String password, String src) {
        return decryptHex(password, src, "sn" + "201209", 50);
    }





    public static String encryptBase64(String password, String nsrc) {
        return encryptBase64(password, nsrc, "sn" + "201209", 50);
    }




    public static String encryptHex(String password, String src) {
        return encryptHex(password, src, "sn" + "201209", 50);
    }

    public static String decryptBase64(final String password, String src, String salt, int iterations) {
        if (TextUtils.isEmpty(src))
            return src;
        try {
            // A failed decryption makes decryptBytesDefault return null; new String(null) then
            // throws, and the catch turns that into a null result.
            byte[] key = decryptBytesDefault(password, Base64.decode(src.getBytes("UTF-8"), Base64.DEFAULT), salt, iterations);
            // Bytes are decoded with the platform default charset, matching the getBytes call used
            // when encrypting.
            return new String(key);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public static String decryptHex(final String password, String src, String salt, int iterations) {
        if (TextUtils.isEmpty(src))
            return src;
        try {
            // Fails to null the same way as the Base64 variant if the hex is malformed or
            // decryption fails.
            byte[] key = decryptBytesDefault(password, HexUtil.hexToBytes(src), salt, iterations);
            return new String(key);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public static String encryptBase64(final String password, String nsrc, String salt, int iterations) {
        return encryptBase64("AES/CBC/PKCS5Padding", password, nsrc, salt, iterations);
    }

    public static String encryptHex(final String password, String src, String salt, int iterations) {
        return encryptHex("AES/CBC/PKCS5Padding", password, src, salt, iterations);
    }

    public static String encryptBase64(String transformation, final String password, String nsrc, String salt, int iterations) {
        if (TextUtils.isEmpty(nsrc))
            return nsrc;

        try {
            byte[] key = encryptBytes(transformation, password, nsrc.getBytes(), salt, iterations);
            // Base64.DEFAULT wraps lines at 76 characters and ends with a newline, so long results
            // span several lines; decryptBase64 decodes with the same flag.
            byte[] base64Key = Base64.encode(key, Base64.DEFAULT);
            String base64Key_string = HexUtil.bytesToUtf8String(base64Key);
            return base64Key_string;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public static String encryptHex(String transformation, final String password, String src, String salt, int iterations) {
        if (TextUtils.isEmpty(src))
            return src;

        try {
            // The ciphertext is a multiple of 16 bytes before hex conversion: a 5-byte input gives
            // 16 bytes and a 20-byte input gives 32.
            byte[] key = encryptBytes(transformation, password, src.getBytes(), salt, iterations);
            String pwd = HexUtil.bytesToHex(key);
            return pwd;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
