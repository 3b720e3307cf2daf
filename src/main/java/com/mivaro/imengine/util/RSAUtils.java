/*
 * Wraps RSA with PKCS#1 v1.5 padding in ECB mode. Keys are built from DER bytes (X.509 for public
 * keys, PKCS#8 for private keys), from Base64 text, from PEM streams, or from decimal modulus and
 * exponent strings; the cipher helpers return null instead of throwing. The one-argument
 * encryptData ties these together: it opens the asset named by RSA_PUBLIC_KEY_FILE_NAME through
 * ProtocolEngine's context, strips the PEM marker lines with readPemContent, Base64-decodes and
 * parses the key, then encrypts the string's bytes. ProtocolEngine's context must be available
 * before that call, and the key is parsed again on every call.
 */
package com.mivaro.imengine.util;

import android.text.TextUtils;
import android.util.Base64;

import com.mivaro.imengine.BuildProperties;
import com.mivaro.imengine.ProtocolEngine;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.math.BigInteger;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.RSAPrivateKeySpec;
import java.security.spec.RSAPublicKeySpec;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

/**
 * 公钥加密、私钥解密
 */
public final class RSAUtils {


    /** 公钥文件名称 */
    public static final String RSA_PUBLIC_KEY_FILE_NAME = (BuildProperties.SERVER_TYPE == BuildProperties.ServerType.PRD) ? "im_public_key.pem" :
            "sit_im_public_key.pem";

    /**
     * 解密
     * @param data 数据
     * @param key 秘钥
     * @return 数据
     */
    public static byte[] decryptData(byte[] data, PrivateKey key) {
        // Any failure, such as a wrong key or bad padding, is printed and turned into a null
        // result, so callers must check for null.
        try {
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.DECRYPT_MODE, key);
            return cipher.doFinal(data);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 加密数据
     * @param data 数据
     * @param key 秘钥
     * @return 加密后的数据
     */
    public static byte[] encryptData(byte[] data, PublicKey key){
        // PKCS#1 v1.5 padding limits one block to the key size in bytes minus 11, so a 2048-bit
        // key takes at most 245 bytes; longer data throws inside doFinal and comes back as null.
        try {
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.ENCRYPT_MODE, key);
            return cipher.doFinal(data);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 获取私钥
     * @param bytes 秘钥
     * @return 私钥
     * @throws NoSuchAlgorithmException 符合加密要求规则
     * @throws InvalidKeySpecException 无效密钥规则
     */
    public static PrivateKey getPrivateKey(byte[] bytes) throws NoSuchAlgorithmException,
            InvalidKeySpecException {
        // Expects DER-encoded PKCS#8 bytes; a bare PKCS#1 RSA key is rejected with
        // InvalidKeySpecException.
        PKCS8EncodedKeySpec keySpec = new PKCS8EncodedKeySpec(bytes);
        KeyFactory keyFactory = KeyFactory.getInstance("RSA");
        return keyFactory.generatePrivate(keySpec);
    }

    /**
     * 获取公钥
     * @param bytes 秘钥
     * @return 公钥
     * @throws NoSuchAlgorithmException 符合加密要求规则
     * @throws InvalidKeySpecException 无效密钥规则
     */
    public static PublicKey getPublicKey(byte[] bytes) throws NoSuchAlgorithmException,
            InvalidKeySpecException {
        // Expects DER-encoded X.509 SubjectPublicKeyInfo bytes.
        X509EncodedKeySpec keySpec = new X509EncodedKeySpec(bytes);
        KeyFactory keyFactory = KeyFactory.getInstance("RSA");
        return keyFactory.generatePublic(keySpec);
    }

    /**
     * 从字符串中加载公钥
     * @param publicKeyString 公钥
     * @return 公钥
     * @throws Exception 异常
     */
    public static PublicKey loadPublicKey(String publicKeyString) throws Exception {
        // Takes Base64 text of the same X.509 DER form that getPublicKey(byte[]) accepts;
        // malformed Base64 throws before any key parsing.
        byte[] buffer = Base64.decode(publicKeyString, Base64.DEFAULT);
        KeyFactory keyFactory = KeyFactory.getInstance("RSA");
        X509EncodedKeySpec keySpec = new X509EncodedKeySpec(buffer);
        return keyFactory.generatePublic(keySpec);
    }

    /**
     * 从字符串中加载私钥
     * @param privateKeyString 私钥
     * @return 私钥
     * @throws Exception 异常
     */
    public static PrivateKey loadPrivateKey(String privateKeyString) throws Exception {
        byte[] buffer = Base64.decode(privateKeyString, Base64.DEFAULT);
        PKCS8EncodedKeySpec keySpec = new PKCS8EncodedKeySpec(buffer);
        KeyFactory keyFactory = KeyFactory.getInstance("RSA");
        return keyFactory.generatePrivate(keySpec);
    }

    /**
     * 获取私钥
     * @param modulus 参数
     * @param exponent 指数
     * @return 私钥
     * @throws NoSuchAlgorithmException 密钥符合规则
     * @throws InvalidKeySpecException 无效密钥
     */
    public static PrivateKey getPrivateKey(String modulus, String exponent) throws NoSuchAlgorithmException,
            InvalidKeySpecException {
        // Both strings are parsed as decimal, so hex text throws NumberFormatException, which is
        // unchecked and not in the throws list.
        BigInteger bigIntModulus = new BigInteger(modulus);
        BigInteger bigIntPrivateExponent = new BigInteger(exponent);
        RSAPrivateKeySpec keySpec = new RSAPrivateKeySpec(bigIntModulus, bigIntPrivateExponent);
        KeyFactory keyFactory = KeyFactory.getInstance("RSA");
        return keyFactory.generatePrivate(keySpec);
    }

    /**
     * 获取公钥
     * @param modulus 参数
     * @param exponent 指数
     * @return 公钥
     * @throws NoSuchAlgorithmException 密钥符合规则
     * @throws InvalidKeySpecException 无效密钥
     */
    public static PublicKey getPublicKey(String modulus, String exponent) throws NoSuchAlgorithmException,
            InvalidKeySpecException {
        BigInteger bigIntModulus = new BigInteger(modulus);
        BigInteger bigIntPrivateExponent = new BigInteger(exponent);
        RSAPublicKeySpec keySpec = new RSAPublicKeySpec(bigIntModulus, bigIntPrivateExponent);
        KeyFactory keyFactory = KeyFactory.getInstance("RSA");
        return keyFactory.generatePublic(keySpec);
    }

    public static byte[] encryptData(String toBeEncryptedString) {
        // Null or empty input returns null before any asset is opened.
        if (TextUtils.isEmpty(toBeEncryptedString)) {
            return null;
        }
        InputStream inputStream = null;
        try {
            // The asset name was fixed when the class loaded, from the server type.
            inputStream = ProtocolEngine.getContext().getResources().getAssets().open(RSA_PUBLIC_KEY_FILE_NAME);
            PublicKey publicKey = RSAUtils.loadPublicKey(inputStream);
            // getBytes() uses the platform default charset, which is UTF-8 on Android.
            return encryptData(toBeEncryptedString.getBytes(), publicKey);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // The stream is closed here, since readPemContent only reads it.
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return null;
    }

    public static PrivateKey loadPrivateKey(InputStream inputStream) throws Exception {
        // Expects the PEM body of a PKCS#8 key, the lines between the BEGIN PRIVATE KEY and END
        // PRIVATE KEY markers.
        return loadPrivateKey(readPemContent(inputStream));
    }

    public static PublicKey loadPublicKey(InputStream inputStream) throws Exception {
        return loadPublicKey(readPemContent(inputStream));
    }

    /**
     * 读取PEM内容，跳过以'-'开头的头尾行
     */
    public static String readPemContent(InputStream is) throws IOException {
        // Reads with the default charset and leaves the stream open for the caller to close.
        BufferedReader in = new BufferedReader(new InputStreamReader(is));
        StringBuilder content = new StringBuilder();
        String line;
        while ((line = in.readLine()) != null) {
            // Drops the BEGIN and END marker lines and any other line starting with '-'; every
            // other line is kept with a newline after it and later passed to Base64 decoding.
            if (line.startsWith("-")) {
                continue;
            }

            content.append(line).append('\n');
        }
        return content.toString();
    }

}
