/*
 * AES in CBC mode with PKCS5 padding, using a 128-bit key derived from the password with
 * PBKDF2-HMAC-SHA1, a fixed class-wide salt and 50 iterations. The IV is a block of zeros, so
 * decryption needs only the password and the ciphertext, and the same password and plaintext give
 * the same ciphertext. The byte methods pass checked exceptions to the caller. The string wrappers
 * catch those exceptions, print the trace and return an empty string, using the same Base64 and
 * hex forms as AESEncrypt.
 */
package com.mivaro.mobile.epa.symencrypt;

import android.text.TextUtils;
import android.util.Base64;

import com.mivaro.mobile.epa.symencrypt.hex.HexUtil;

import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.KeySpec;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.SecretKeySpec;

public class AESWithPBKDFTwo {
    /**
     * Every key derivation reads this array, and a different salt derives a different key from the
     * same password, so data encrypted before a change no longer decrypts.
     */
    public static byte salt[] = "sn201209".getBytes();

    /**
     * 解密
     *
     * @param pass
     * @param srcBytes
     * @return
     */
    public static byte[] decrypt(String pass, byte[] srcBytes) throws InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        byte[] key = deriveKey(pass.toCharArray());
        SecretKeySpec skeySpec = new SecretKeySpec(key, "AES");

        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        // getBlockSize is 16 for AES, so the IV is 16 zero bytes. encrypt builds the same IV,
        // which is what lets decrypt reverse its output.
        byte[] iv = new byte[cipher.getBlockSize()];
        cipher.init(Cipher.DECRYPT_MODE, skeySpec, new IvParameterSpec(iv));
        // A wrong password or altered data normally fails the padding check, and the resulting
        // BadPaddingException reaches the caller.
        return cipher.doFinal(srcBytes);
    }

    /**
     * 加密
     *
     * @param pass
     * @param srcBytes
     * @return
     */
    public static byte[] encrypt(String pass, byte[] srcBytes) throws InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        byte[] key = deriveKey(pass.toCharArray());
        SecretKeySpec skeySpec = new SecretKeySpec(key, "AES");

        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        byte[] iv = new byte[cipher.getBlockSize()];
        cipher.init(Cipher.ENCRYPT_MODE, skeySpec, new IvParameterSpec(iv));
        return cipher.doFinal(srcBytes);
    }


    /**
     * Returns 16 bytes, because PBEKeySpec asks for 128 bits produced by 50 PBKDF2 iterations over
     * the shared salt. The same chars always give the same key, and each encrypt or decrypt call
     * derives it again.
     */
    public static byte[] deriveKey(char[] p) throws NoSuchAlgorithmException, InvalidKeySpecException {
        SecretKeyFactory factory = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA1");
        KeySpec keySpec = new PBEKeySpec(p, salt, 50, 128);
        SecretKey secretKey = factory.generateSecret(keySpec);
        return secretKey.getEncoded();
    }


    public static String decryptBase64(String pass, String srcHex) {
        if (TextUtils.isEmpty(srcHex)) {
            return srcHex;
        }
        try {
            byte[] srcBytes = Base64.decode(srcHex.getBytes("UTF-8"), Base64.DEFAULT);
            byte[] decryptResult = decrypt(pass, srcBytes);
            // The plaintext bytes become text with the platform default charset, which matches the
            // getBytes call in encryptBase64 when both run on the same platform.
            return new String(decryptResult);
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    public static String decryptHex(String pass, String srcHex) {
        if (TextUtils.isEmpty(srcHex)) {
            return srcHex;
        }
        try {
            byte[] srcBytes = HexUtil.hexToBytes(srcHex);
            byte[] decryptResult = decrypt(pass, srcBytes);
            return new String(decryptResult);
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    public static String encryptBase64(String pass, String srcStr) {
        if (TextUtils.isEmpty(srcStr)) {
            return srcStr;
        }
        try {
            byte[] encryptResult = encrypt(pass, srcStr.getBytes());
            // Base64.DEFAULT adds line breaks and a trailing newline, and decryptBase64 accepts
            // them.
            return HexUtil.bytesToUtf8String(Base64.encode(encryptResult, Base64.DEFAULT));
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * The hex length is twice a multiple of 16. For example, 5 bytes of text pad to 16 bytes and
     * give 32 hex characters, while exactly 16 bytes pad to 32 bytes and give 64 characters.
     */
    public static String encryptHex(String pass, String srcStr) {
        if (TextUtils.isEmpty(srcStr)) {
            return srcStr;
        }
        try {
            byte[] encryptResult = encrypt(pass, srcStr.getBytes());
            return HexUtil.bytesToHex(encryptResult);
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

}
