/*
 * Static helpers that forward PBE encryption, decryption and the random password calls (create,
 * set, check) to EPAEncryptProxy, plus a local MD5 hex digest. decrypt chooses between the
 * password-less and explicit-password forms of pbeDecrypt. The other proxy methods pass their
 * arguments through unchanged.
 */
package com.mivaro.mobile.epa.NetworkKits.net.basic;

import android.text.TextUtils;

import com.mivaro.mobile.epa.NetworkKits.net.other.LogUtils;
import com.mivaro.mobile.epa.symencrypt.EPAEncryptProxy;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * 加解密相关工具类
 */
public class EpaEncrypt {

    /**
     * 解密
     *
     * @param pass
     * @param base64
     * @return
     */
    public static String decrypt(String pass, String base64) {
        // An empty or null pass selects the one-argument pbeDecrypt; otherwise the given pass is
        // used.
        if (TextUtils.isEmpty(pass)) {
            return pbeDecrypt(base64);
        } else {
            return pbeDecrypt(base64, pass);
        }
    }

    /**
     * 加密
     *
     * @param pass
     * @param base64
     * @return
     */
    public static String encrypt(String pass, String base64) {
        return EPAEncryptProxy.encrypt(pass, base64);

    }

    /**
     * 此方法主要用于产生随机密码
     *
     * @return
     */
    public static String createRandomPass() {
        return EPAEncryptProxy.createRandomPass();
    }

    /**
     * str must not be null, because getBytes would throw a NullPointerException that is not caught
     * here.
     */
    public static String getMD5Str(String str) {
        MessageDigest messageDigest = null;
        try {
            // If MD5 is unavailable the error is logged and the process exits with status -1.
            messageDigest = MessageDigest.getInstance("MD5");
            messageDigest.reset();
            messageDigest.update(str.getBytes("UTF-8"));
        } catch (NoSuchAlgorithmException e) {
            LogUtils.e(e);
            System.exit(-1);
        } catch (UnsupportedEncodingException e) {
            LogUtils.e(e);
        }
        if (messageDigest == null) {
            return null;
        }
        byte[] byteArray = messageDigest.digest();

        StringBuffer md5StrBuff = new StringBuffer(byteArray.length + 10);
        for (int i = 0; i < byteArray.length; i++) {
            // Each byte is masked to 0-255 and written as lowercase hex, with single digits padded
            // by a leading 0; for example byte 0x0A gives "0a", so a 16-byte MD5 yields 32
            // characters.
            if (Integer.toHexString(0xFF & byteArray[i]).length() == 1)
                md5StrBuff.append("0").append(Integer.toHexString(0xFF & byteArray[i]));
            else
                md5StrBuff.append(Integer.toHexString(0xFF & byteArray[i]));
        }
        return md5StrBuff.toString();
    }

    public static boolean hasRandomPass() {
        return EPAEncryptProxy.hasRandomPass();
    }

    public static String pbeDecrypt(String base64) {
        return EPAEncryptProxy.pbeDecrypt(base64);
    }

    public static String pbeDecrypt(String base64, String pass) {
        return EPAEncryptProxy.pbeDecrypt(base64, pass);
    }

    public static String pbeLocalEncrypt(String base64) {
        return EPAEncryptProxy.pbeLocalEncrypt(base64);
    }

    public static void setRandomPass(String pass) {
        EPAEncryptProxy.setRandomPass(pass);
    }

}
