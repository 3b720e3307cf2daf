/*
 * Keeps the current random password and the one it replaced in static fields, and sends text
 * encryption and decryption to AESEncrypt with hex output. Only the type AES, in any letter case,
 * is handled; any other type gives an empty string. Encryption uses either an explicit password or
 * the current one. Decryption without an explicit password tries the current password first and
 * then the backup, so data made before a password change still decrypts. The deprecated methods
 * are shortcuts over these same calls.
 */
package com.mivaro.mobile.epa.symencrypt;

import android.text.TextUtils;

import com.mivaro.mobile.epa.symencrypt.hex.RandomUtil;

public class EPAEncryptProxy {
    public static boolean debug;
    public static String randomPass;
    /**
     * After each setRandomPass call this holds the previous non-empty randomPass; nothing here
     * clears it.
     */
    public static String backupPass;

    /**
     * 判断是否存在放入的随机密码
     *
     * @return
     */
    public static boolean hasRandomPass() {
        return !TextUtils.isEmpty(randomPass);
    }


    /**
     * 设置随机密码，之前的密码保留为备用密码
     *
     * @param randomPass
     */
    public static synchronized void setRandomPass(final String randomPass) {
        // Only a non-empty old password is kept, so setting an empty value does not wipe the
        // backup; e.g. setting A, then B, then "" leaves randomPass empty and backupPass B.
        if (!TextUtils.isEmpty(EPAEncryptProxy.randomPass)) {
            backupPass = EPAEncryptProxy.randomPass;
        }
        EPAEncryptProxy.randomPass = randomPass;
    }

    /**
     * 创建随机密码
     *
     * @return
     */
    public static String createRandomPass() {

        // The length 16 is passed. AESEncrypt uses the password's bytes as the key, so the result
        // fits there when those 16 characters encode to 16 bytes.
        return RandomUtil.randomString(16);
    }

    /**
     * 解密，先用当前密码，失败后用之前的密码
     *
     * @param type
     * @param srcStr
     * @return
     */
    public static String decryptData(final String type, final String srcStr) {
        if (!TextUtils.isEmpty(type) && TextUtils.equals("AES", type.toUpperCase())) {
            return decryptWithKeys("AES", srcStr);
        }
        return "";

    }

    /**
     * 加密当前使用放入的密码 randomPass
     *
     * @param type
     * @param srcStr
     * @return
     */
    public static String encryptData(final String type, final String srcStr) {
        if (!TextUtils.isEmpty(type) && TextUtils.equals("AES", type.toUpperCase())) {
            // With no current password nothing is encrypted, and the method returns an empty
            // string.
            if (!TextUtils.isEmpty(randomPass)) {
                return AESEncrypt.encryptHex(randomPass, srcStr);
            }
        }
        return "";
    }

    @Deprecated
    public static String pbeLocalEncrypt(final String srcStr) {
        return AESEncrypt.encryptHex(randomPass, srcStr);
    }

    /**
     * 加密，pass 为空时使用放入的密码，返回结果都是16进制的
     *
     * @param pass
     * @param srcStr
     * @return
     */
    public static String encryptData(final String type, final String pass, final String srcStr) {
        if (!TextUtils.isEmpty(type) && TextUtils.equals("AES", type.toUpperCase())) {
            // An empty or null pass falls back to randomPass.
            if (TextUtils.isEmpty(pass)) {
                return AESEncrypt.encryptHex(randomPass, srcStr);
            } else {
                return AESEncrypt.encryptHex(pass, srcStr);
            }
        }
        return "";
    }

    /**
     * 解密，pass 为空时轮询使用放入的密码
     *
     * @param type
     * @param srcStr
     * @return
     */
    public static String decryptData(final String type, final String pass, final String srcStr) {
        if (!TextUtils.isEmpty(type) && TextUtils.equals("AES", type.toUpperCase())) {
            if (TextUtils.isEmpty(pass)) {
                return decryptWithKeys("AES", srcStr);
            } else {
                return AESEncrypt.decryptHex(pass, srcStr);
            }
        }
        return "";
    }

    /**
     * 遍历使用的key 解密需要轮询去解密
     *
     * @param type
     * @param srcStr
     * @return
     */
    public static String decryptWithKeys(final String type, final String srcStr) {
        if (!TextUtils.isEmpty(type) && TextUtils.equals("AES", type.toUpperCase())) {
            String data="";
            // decryptHex returns an empty string when decryption throws, and that empty result
            // starts the backup attempt. For example, data encrypted under A still decrypts with A
            // after setRandomPass(B) if B fails.
            data=AESEncrypt.decryptHex(randomPass, srcStr);
            if (!TextUtils.isEmpty(data)) {
                return data;
            } else {
                if (!TextUtils.isEmpty(backupPass)) {
                    data=AESEncrypt.decryptHex(backupPass, srcStr);
                    // The backup's result is returned as it is, even when it is empty too.
                    return data;
                }
            }
        }
        return "";
    }
    @Deprecated
    public static String pbeDecrypt(final String srcStr) {
        // Tries the keys in the same order as decryptWithKeys, but without the type check.
        String data=AESEncrypt.decryptHex(randomPass, srcStr);
        if (!TextUtils.isEmpty(data)) {
            return data;
        } else {
            if (!TextUtils.isEmpty(backupPass)) {
                data=AESEncrypt.decryptHex(backupPass, srcStr);
                return data;
            }
        }
        return "";
    }

    @Deprecated
    public static String pbeDecrypt(final String srcStr,final String pass) {
        return AESEncrypt.decryptHex(pass, srcStr);

    }

    @Deprecated
    public static String decrypt(final String pass, final String srcStr) {
        return decryptData("AES", pass, srcStr);

    }


    @Deprecated
    public static String encrypt(final String pass, final String srcStr) {
        return encryptData("AES", pass, srcStr);

    }

    @Deprecated
    public static String encrypt(final String srcStr) {
        // Passing randomPass as the pass ends at randomPass either way, because an empty pass also
        // falls back to it.
        return EPAEncryptProxy.encryptData("AES", randomPass, srcStr);

    }
}
