/*
 * AES helpers that use the password's bytes directly as the key, with the provider's default AES
 * mode and padding. The two byte methods do the cipher work and return null on any failure. The
 * string wrappers convert between text and Base64 or hex around them. They return the input
 * unchanged when it is empty or null, and an empty string on failure. Text is converted with the
 * platform default charset; only Base64 input is read as UTF-8.
 */
package com.mivaro.mobile.epa.symencrypt;

import android.text.TextUtils;
import android.util.Base64;

import com.mivaro.mobile.epa.symencrypt.hex.CryptoLogger;
import com.mivaro.mobile.epa.symencrypt.hex.HexUtil;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class AESEncrypt {

    /**
     * 解密
     *
     * @param pass
     * @param srcBytes
     * @return
     */
    public static byte[] decrypt(String pass, byte[] srcBytes) {
        try {
            // The password's default-charset bytes become the key, so their count must be one AES
            // accepts: 16, 24 or 32. For example, a 16-character ASCII password gives a 128-bit
            // key, while 10 characters make init throw and the method return null.
            SecretKeySpec key = new SecretKeySpec(pass.getBytes(), "AES");
            // The bare AES name leaves mode and padding to the provider, so data must be decrypted
            // under a provider with the same default as the one that encrypted it.
            Cipher cipher = Cipher.getInstance("AES");
            cipher.init(Cipher.DECRYPT_MODE, key);
            return cipher.doFinal(srcBytes);
        } catch (Exception e) {
            CryptoLogger.logException(e);
            return null;
        }
    }

    /**
     * 加密
     *
     * @param pass
     * @param srcBytes
     * @return
     */
    public static byte[] encrypt(String pass, byte[] srcBytes) {
        try {
            byte[] cipherText = null;
            SecretKeySpec key = new SecretKeySpec(pass.getBytes(), "AES");
            Cipher cipher = Cipher.getInstance("AES");
            cipher.init(Cipher.ENCRYPT_MODE, key);
            cipherText = cipher.doFinal(srcBytes);
            return cipherText;
        } catch (Exception e) {
            CryptoLogger.logException(e);
            return null;
        }
    }


    public static String decryptBase64(String pass, String srcHex) {
        if (TextUtils.isEmpty(srcHex)) {
            return srcHex;
        }
        try {
            // Base64.DEFAULT accepts the line breaks and trailing newline that encryptBase64
            // emits.
            byte[] srcBytes = Base64.decode(srcHex.getBytes("UTF-8"), Base64.DEFAULT);
            // A failed decrypt returns null, which makes the String constructor throw; the catch
            // turns that into an empty string, so a wrong key shows up as empty text.
            byte[] decryptResult = AESEncrypt.decrypt(pass, srcBytes);
            return new String(decryptResult);
        } catch (Exception e) {
            CryptoLogger.logException(e);
            return "";
        }
    }

    public static String decryptHex(String pass, String srcHex) {
        if (TextUtils.isEmpty(srcHex)) {
            return srcHex;
        }
        try {
            byte[] srcBytes = HexUtil.hexToBytes(srcHex);
            byte[] decryptResult = AESEncrypt.decrypt(pass, srcBytes);
            return new String(decryptResult);
        } catch (Exception e) {
            CryptoLogger.logException(e);
            return "";
        }
    }

    public static String encryptBase64(String pass, String srcStr) {
        if (TextUtils.isEmpty(srcStr)) {
            return srcStr;
        }
        try {
            byte[] encryptResult = AESEncrypt.encrypt(pass, srcStr.getBytes());
            // Base64.DEFAULT wraps long output and ends it with a newline, which is the form
            // decryptBase64 reads back.
            return HexUtil.bytesToUtf8String(Base64.encode(encryptResult, Base64.DEFAULT));
        } catch (Exception e) {
            CryptoLogger.logException(e);
            return "";
        }
    }

    /**
     * Produces hex, the form that decryptHex and EPAEncryptProxy read back.
     */
    public static String encryptHex(String pass, String srcStr) {
        if (TextUtils.isEmpty(srcStr)) {
            return srcStr;
        }
        try {
            byte[] encryptResult = AESEncrypt.encrypt(pass, srcStr.getBytes());
            return HexUtil.bytesToHex(encryptResult);
        } catch (Exception e) {
            CryptoLogger.logException(e);
            return "";
        }
    }

}
