/*
 * Routes encryption, decryption, HMAC and digital-envelope requests to an AES or SM4 symmetric
 * backend, an RSA or SM2 asymmetric backend, and a SHA256 or SM3 MAC backend. Most methods choose
 * the backend by comparing algorithm names with EncryptTypeManager's cached spec. The overloads
 * that take an identifier parse their own EncryptSpec instead. When no branch matches, the result
 * keeps its initial value: "" in symmetricEncrypt and null in the others. Key material comes from
 * CryptoKeys, and the SM4 paths without an explicit password use the token that setRandomPwd
 * stores there.
 */
package com.mivaro.epa.encryptmanager.proxy;

import android.text.TextUtils;

import com.mivaro.epa.crypto.algorithm.AsymmetricAlgorithm;
import com.mivaro.epa.algorithm.CipherAlgorithm;
import com.mivaro.epa.algorithm.MacAlgorithm;
import com.mivaro.epa.envelope.EncryptSpec;
import com.mivaro.epa.keystore.CryptoKeys;
import com.mivaro.mobile.epa.kits.common.Environment_Config;
import com.mivaro.mobile.epa.kits.utils.LogUtils;
import com.mivaro.mobile.epa.symencrypt.EPAEncryptProxy;
import com.mivaro.mobile.epaencryption.RSAEncrypt;
import com.mivaro.mobile.epaencryption.SignEncrypt;
import com.mivaro.mobile.sm.SMProxy;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 加密服务代理类
 */
public class SNFEncryptProxy {

    /**
     * 1.随机密码加密
     *
     * @param content 待加密原始数据
     */
    public static String symmetricEncrypt(String content) {
        // Starts as "" so that an unrecognised symmetric type returns an empty string, not null.
        String encryptContent = "";
        // getSymmetricType is called again for each branch; every call reads the same cached spec.
        if (CipherAlgorithm.AES.getAlgorithmName().equals(
                EncryptTypeManager.getInstance().getSymmetricType())) {
            encryptContent = EPAEncryptProxy.encryptData(CipherAlgorithm.AES.getAlgorithmName(), content);
        } else if (CipherAlgorithm.SM4.getAlgorithmName().equals(
                EncryptTypeManager.getInstance().getSymmetricType())) {
            // The SM4 branch passes the CryptoKeys token and fixed key with CBC mode and PKCS7
            // padding, while the AES branch passes no key argument at all.
            encryptContent =
                    SMProxy.SM4EncryptData(CryptoKeys.getToken(),
                            CryptoKeys.getFixedKey(), "SM4/CBC/PKCS7Padding"
                            , content);
        }

        return encryptContent;
    }

    /**
     * 14.随机密码解密
     *
     * @param pwdContent 加密数据
     * @param pwd        对称密码
     * @return 解密后原始数据
     */
    public static String symmetricDecryptRandomPwd(String pwdContent, String pwd) {

        // An empty password returns "" before any backend call, whereas an unmatched algorithm
        // returns null.
        if (TextUtils.isEmpty(pwd)) {
            LogUtils.e("SNFEncryptProxy", "\u4f20\u5165\u7684\u5bf9\u79f0\u5bc6\u94a5\u4e3a\u7a7a\u6216\u4e0d\u7b26\u5408\u89c4\u5219");
            return "";
        }
        String decryptContent = null;
        if (CipherAlgorithm.AES.getAlgorithmName().equals(
                EncryptTypeManager.getInstance().getSymmetricType())) {
            // The caller's pwd takes the place of the stored token, for both AES and SM4.
            decryptContent = EPAEncryptProxy.decryptData(CipherAlgorithm.AES.getAlgorithmName(), pwd, pwdContent);
        } else if (CipherAlgorithm.SM4.getAlgorithmName().equals(
                EncryptTypeManager.getInstance().getSymmetricType())) {
            decryptContent = SMProxy.SM4DecryptData(pwd, CryptoKeys.getFixedKey()
                    , "SM4/CBC/PKCS7Padding", pwdContent);
        }

        return decryptContent;
    }

    /**
     * 2.随机密码解密
     *
     * @param content 加密数据
     * @return 解密后原始数据
     */
    public static String symmetricDecrypt(String content) {
        // Same routing as symmetricEncrypt, and SM4 reads the same token and fixed key, so it
        // reverses that method's output.
        String decryptContent = null;
        if (CipherAlgorithm.AES.getAlgorithmName().equals(
                EncryptTypeManager.getInstance().getSymmetricType())) {
            decryptContent = EPAEncryptProxy.decryptData(CipherAlgorithm.AES.getAlgorithmName(), content);
        } else if (CipherAlgorithm.SM4.getAlgorithmName().equals(
                EncryptTypeManager.getInstance().getSymmetricType())) {
            decryptContent = SMProxy.SM4DecryptData(CryptoKeys.getToken(), CryptoKeys.getFixedKey(), "SM4/CBC/PKCS7Padding", content);
        }

        return decryptContent;
    }

    /**
     * 5.按指定算法解密
     *
     * @param pwdContent 加密数据
     * @param pwd        算法标识
     * @return 解密后原始数据
     */
    public static String symmetricDecrypt(String pwdContent, String pwd) {
        if (TextUtils.isEmpty(pwd)) {
            LogUtils.e("SNFEncryptProxy", "\u4f20\u5165\u7684\u7b97\u6cd5\u4e3a\u7a7a\u6216\u4e0d\u7b26\u5408\u89c4\u5219");
            return "";
        }
        String decryptContent = null;
        if (!TextUtils.isEmpty(pwd)) {
            // Here pwd is an algorithm identifier, so the caller's spec chooses the backend
            // instead of the manager's cached one. The key material still comes from the stored
            // token and fixed key.
            EncryptSpec config = new EncryptSpec(pwd);
            if (CipherAlgorithm.AES.getAlgorithmName().equals(
                    config.getCipherAlgorithm())) {
                decryptContent = EPAEncryptProxy.decryptData(CipherAlgorithm.AES.getAlgorithmName(), pwdContent);
            } else if (CipherAlgorithm.SM4.getAlgorithmName().equals(
                    config.getCipherAlgorithm())) {
                decryptContent =
                        SMProxy.SM4DecryptData(CryptoKeys.getToken(),
                                CryptoKeys.getFixedKey(), "SM4/CBC/PKCS7Padding",
                                pwdContent);
            }
        }


        return decryptContent;
    }


    /**
     * 3.获取随机密码
     */
    public static String createRandomPwd() {
        return EPAEncryptProxy.createRandomPass();
    }


    /**
     * 6.设置随机密码
     *
     * @param pwd 对称密码
     */
    public static void setRandomPwd(String pwd) {
        // Stores the password in both places: SM4 paths read it through CryptoKeys.getToken(), and
        // AES paths go through EPAEncryptProxy.
        CryptoKeys.setToken(pwd);
        EPAEncryptProxy.setRandomPass(pwd);
    }

    /**
     * 7.更新算法配置
     *
     * @param algorithm 算法标识
     * @param status    true:更新算法标识,false:清除更新
     */
    public static void updateEncryptType(String algorithm, boolean status) {
        // With status true the value is written even after the empty-value log. An empty stored
        // value is treated as absent by hasPreference, so it behaves like clearEncryptType on the
        // next fresh load.
        if (status) {
            if (TextUtils.isEmpty(algorithm)) {
                LogUtils.e("SNFEncryptProxy", "\u4f20\u5165\u7684\u7b97\u6cd5\u4e3a\u7a7a\u6216\u4e0d\u7b26\u5408\u89c4\u5219");
            }
            EncryptTypeManager.getInstance().setEncryptType(algorithm);
        } else {
            EncryptTypeManager.getInstance().clearEncryptType();
        }

    }


    /**
     * 8.获取当前算法
     */
    public static String getEncryptType() {
        return EncryptTypeManager.getInstance().loadEncryptType();
    }


    /**
     * 9.非对称密钥加密
     *
     * @param content 待加密原始数据
     * @return 加密后的数据
     */
    public static String asymmetricEncryptByftpgs(String content) {
        String encryptContent = null;
        if (AsymmetricAlgorithm.RSA.getAlgorithmName().equals(
                EncryptTypeManager.getInstance().getAsymmetricType())) {
            // The flag is true only when mNetType equals PRD; a null mNetType gives false because
            // PRD.equals(null) is false.
            encryptContent = RSAEncrypt.encryptByFTISPublicKey(content, Environment_Config.NetType.PRD.equals(Environment_Config.mNetType));
        } else if (AsymmetricAlgorithm.SM2.getAlgorithmName().equals(
                EncryptTypeManager.getInstance().getAsymmetricType())) {
            encryptContent = SMProxy.SM2EncryptData(CryptoKeys.getKey(), content);
        }
        return encryptContent;
    }


    /**
     * 10.数字信封加密
     *
     * @param content 原文
     * @param pwd     密码
     * @return 加密内容和密钥密文
     */
    public static Map digitalEnvelopeEncrypt(String content, String pwd) {
        // LinkedHashMap keeps insertion order, cipherText first and then rpdCipherText. Both keys
        // are always present, with null values when pwd is empty or no algorithm matches.
        Map<String, String> map = new LinkedHashMap<>();
        String cipherText = null;//对称加密后业务数据密文
        String rpRdCipherText = null;//非对称加密后对称密钥密文


        if (TextUtils.isEmpty(pwd)) {
            LogUtils.e("SNFEncryptProxy", "\u4f20\u5165\u7684\u5bf9\u79f0\u5bc6\u94a5\u4e3a\u7a7a\u6216\u4e0d\u7b26\u5408\u89c4\u5219");
        } else {

            if (CipherAlgorithm.AES.getAlgorithmName().equals(
                    EncryptTypeManager.getInstance().getSymmetricType())) {
                // The content is encrypted with the caller's password, and below the same password
                // is encrypted with the asymmetric backend. The map therefore carries the
                // ciphertext together with the wrapped key needed to open it.
                cipherText = EPAEncryptProxy.encryptData(CipherAlgorithm.AES.getAlgorithmName(), pwd, content);
            } else if (CipherAlgorithm.SM4.getAlgorithmName().equals(
                    EncryptTypeManager.getInstance().getSymmetricType())) {
                cipherText = SMProxy.SM4EncryptData(pwd
                        , CryptoKeys.getFixedKey(), "SM4/CBC/PKCS7Padding", content);
            }

            if (AsymmetricAlgorithm.RSA.getAlgorithmName().equals(
                    EncryptTypeManager.getInstance().getAsymmetricType())) {
                rpRdCipherText = RSAEncrypt.encryptByFTISPublicKey(pwd, Environment_Config.NetType.PRD.equals(Environment_Config.mNetType));
            } else if (AsymmetricAlgorithm.SM2.getAlgorithmName().equals(
                    EncryptTypeManager.getInstance().getAsymmetricType())) {
                rpRdCipherText = SMProxy.SM2EncryptData(CryptoKeys.getKey(), pwd);
            }

        }


        map.put("cipherText", cipherText);
        map.put("rpdCipherText", rpRdCipherText);
        return map;
    }


    /**
     * 按指定算法计算HMAC摘要
     *
     * @param clr 原文
     * @param mac 算法标识
     * @return 摘要
     */
    public static String getHashCode(final String clr, String mac) {
        String uid = null;
        if (TextUtils.isEmpty(mac)) {
            LogUtils.e("SNFEncryptProxy", "\u4f20\u5165\u7684\u7b97\u6cd5\u4e3a\u7a7a\u6216\u4e0d\u7b26\u5408\u89c4\u5219");
            return "";
        }
        // Only the MAC part of the parsed identifier is used here; the cached spec is not
        // consulted.
        EncryptSpec config = new EncryptSpec(mac);

        if (MacAlgorithm.SHA256.getAlgorithmName().equals(config.getMacAlgorithm())) {
            // The net type text defaults to PRD's text when mNetType is null and is passed as the
            // third argument to signWithHmac.
            String netType = Environment_Config.NetType.PRD.getText();
            if (Environment_Config.mNetType != null) {
                netType = Environment_Config.mNetType.getText();
            }
            uid = SignEncrypt.signWithHmac("HmacSHA256", clr, netType);
        } else if (MacAlgorithm.SM3.getAlgorithmName().equals(config.getMacAlgorithm())) {
            // SM3 takes its key input from CryptoKeys.getIv() rather than from the net type.
            uid = SMProxy.SM3Hmac(clr, CryptoKeys.getIv());
        }

        return uid;
    }

    /**
     * 验证交易签名
     *
     * @param clr 原文
     * @param sig 签名信息
     * @param mac 算法信息
     * @return 验签结果
     */
    public static boolean verifyHashCode(final String clr, String sig, String mac) {
        if (TextUtils.isEmpty(mac)) {
            LogUtils.e("SNFEncryptProxy", "\u4f20\u5165\u7684\u7b97\u6cd5\u4e3a\u7a7a\u6216\u4e0d\u7b26\u5408\u89c4\u5219");
            return false;
        }
        // The digest is recomputed with the same routing as getHashCode. An empty sig fails, and
        // if no MAC branch matched, uid is null and equalsIgnoreCase returns false. Case is
        // ignored, so sig "AB12" matches uid "ab12".
        String uid = getHashCode(clr, mac);
        boolean isValid = false;
        if (TextUtils.isEmpty(sig)) {
            isValid = false;
        } else {
            isValid = sig.equalsIgnoreCase(uid);
        }
        return isValid;
    }


    /**
     * 12.HASH签名
     *
     * @param content 原文
     * @return 签名内容
     */
    public static String getHmac(final String content) {
        String uid = null;
        // Same as getHashCode, except that the MAC algorithm comes from the cached spec instead of
        // a caller-supplied identifier.
        if (MacAlgorithm.SHA256.getAlgorithmName().equals(EncryptTypeManager.getInstance().getHashType())) {
            String netType = Environment_Config.NetType.PRD.getText();
            if (Environment_Config.mNetType != null) {
                netType = Environment_Config.mNetType.getText();
            }

            uid = SignEncrypt.signWithHmac("HmacSHA256", content, netType);

        } else if (MacAlgorithm.SM3.getAlgorithmName().equals(EncryptTypeManager.getInstance().getHashType())) {
            uid = SMProxy.SM3Hmac(content, CryptoKeys.getIv());
        }
        return uid;
    }

}
