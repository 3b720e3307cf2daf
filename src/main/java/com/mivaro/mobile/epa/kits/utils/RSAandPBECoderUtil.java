/*
 * Holds static helpers for two kinds of encryption. Password-based PBE with MD5 and DES is used by
 * pbeLocalEncrypt and pbeDecrypt to turn strings into uppercase hex ciphertext and back. RSA with
 * a Base64 X.509 public key is used by stringRSA, mapRSA and decryptByPublicKey. The PBE pair
 * relies on buildPBEKey together with byte2hex and hex2byte. On the RSA side, plaintext is split
 * into chunks, encrypted, Base64-encoded and then URL-encoded, and decryption peels those layers
 * off in reverse. The string-level wrappers log failures and return an empty string or null
 * instead of throwing.
 */
package com.mivaro.mobile.epa.kits.utils;

import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.security.Key;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.PBEParameterSpec;

/**
 * RSA安全编码组件
 *
 */
public class RSAandPBECoderUtil {

    /**
     * RSA算法名称
     */
    public static final String KEY_ALGORITHM = "RSA";

    /**
     * Largest plaintext slice, in bytes, handed to a single RSA doFinal call in
     * encryptByPublicKey; longer input is cut into slices of this size.
     */
    public static final int MAX_ENCRYPT_BLOCK = 200;

    /**
     * PBE解密
     *
     * @param password
     * @param data     ，是hex2byte后的结果
     * @param b        盐
     * @return 解密结果
     * @throws Exception
     */
    public static byte[] decryptPBE(String password, byte[] data, byte[] b) throws Exception {
        // 取得key
        Key key = buildPBEKey(password);
        // 取得参数
        PBEParameterSpec pbeParamSpec = new PBEParameterSpec(b, 50);
        // 解密
        Cipher cipher = Cipher.getInstance("PBEWITHMD5andDES");
        // The password, the salt and the iteration count of 50 must match those used by
        // encryptPBE, or decryption will not recover the data.
        cipher.init(Cipher.DECRYPT_MODE, key, pbeParamSpec);
        return cipher.doFinal(data);
    }

    /**
     * PBE加密
     *
     * @param password
     * @return 密文，密码为空时返回null
     * @throws Exception
     */
    public static byte[] encryptPBE(String password, byte[] data, byte[] b) throws Exception {
        // 取得key
        Key key = buildPBEKey(password);
        // A null or empty password yields no key, so the method returns null before touching the
        // cipher; pbeLocalEncrypt maps that null to an empty string.
        if (key == null) {
            return null;
        }
        // 取得参数
        PBEParameterSpec pbeParamSpec = new PBEParameterSpec(b, 50);
        // 取得加密算法
        Cipher cipher = Cipher.getInstance("PBEWITHMD5andDES");
        // 设置秘钥和参数
        cipher.init(Cipher.ENCRYPT_MODE, key, pbeParamSpec);
        // 返回密文
        return cipher.doFinal(data);
    }

    /**
     * Writes each byte as two uppercase hex digits, e.g. {0x0A, 0xFF} becomes "0AFF"; an empty
     * array gives an empty string.
     */
    public static String byte2hex(byte[] b) {
        StringBuilder sb = new StringBuilder();
        String tmp = "";
        for (int n = 0; n < b.length; n++) {
            // Masking with 0xFF turns a negative byte such as -1 into 255, so it prints as "ff"
            // and not as a sign-extended eight-digit value.
            tmp = (Integer.toHexString(b[n] & 0XFF));
            // A single digit gets a leading zero so every byte takes exactly two characters, which
            // hex2byte depends on when it reads pairs.
            if (tmp.length() == 1) {
                sb.append("0" + tmp);
            } else {
                sb.append(tmp);
            }
        }
        return sb.toString().toUpperCase();
    }

    public static String bytesToUtf8(byte[] bytes) {
        String str = null;
        try {
            str = new String(bytes, "UTF8");
        } catch (UnsupportedEncodingException e) {
            // Java requires every platform to support UTF-8, so this path does not occur in
            // practice; wrapping the exception spares callers a checked exception.
            throw new RuntimeException(e);
        }
        return str;
    }

    /**
     * 转换密钥
     *
     * @param password
     * @return 密钥，密码为空时返回null
     * @throws Exception
     */
    public static Key buildPBEKey(String password) throws Exception {
        if (password == null || password.length() == 0) {
            return null;
        }
        // 加密材料
        PBEKeySpec pbeKeySpec = new PBEKeySpec(password.toCharArray());
        // 实例化
        SecretKeyFactory secretKeyFactory = SecretKeyFactory.getInstance("PBEWITHMD5andDES");
        // 生成秘钥
        return secretKeyFactory.generateSecret(pbeKeySpec);
    }

    /**
     * BASE64解密
     *
     * @param key
     * @return
     * @throws Exception
     */
    public static byte[] decryptBASE64(String key) throws Exception {
        return Base64.decode(key, Base64.DEFAULT);
    }

    /**
     * 解密<br>
     * 用公钥解密
     *
     * @param data
     * @param key
     * @return
     */
    public static String decryptByPublicKey(String data, String key) {
        // Undoes stringRSA's layers in reverse: URL-decode, Base64-decode, RSA with the public
        // key, then read the bytes as UTF-8. Any failure, including a malformed key or ciphertext,
        // is logged and yields an empty string.
        try {
            // 经过64转码
            byte[] b = Base64.decode(URLDecoder.decode(data, "UTF-8"), Base64.DEFAULT);
            // 对公钥解密
            byte[] keyBytes = decryptBASE64(key);
            // 取得公钥
            X509EncodedKeySpec x509KeySpec = new X509EncodedKeySpec(keyBytes);
            KeyFactory keyFactory = KeyFactory.getInstance(KEY_ALGORITHM);

            PublicKey publicKey = keyFactory.generatePublic(x509KeySpec);
            // 对数据解密
            Cipher cipher = Cipher.getInstance(keyFactory.getAlgorithm());
            cipher.init(Cipher.DECRYPT_MODE, publicKey);
            return bytesToUtf8(cipher.doFinal(b));
        } catch (Exception e) {
            LogUtils.logException(e);
        }
        return "";
    }

    /**
     * 加密<br>
     * 用公钥加密
     *
     * @param data
     * @param key
     * @return
     * @throws Exception
     */
    public static String encryptByPublicKey(String data, String key) throws Exception {
        byte[] b = null;
        // The plaintext is encoded with the platform default charset before it is encrypted.
        byte[] b3 = data.getBytes();

        byte[] keyBytes = decryptBASE64(key);
        // 取得公钥
        X509EncodedKeySpec x509KeySpec = new X509EncodedKeySpec(keyBytes);
        KeyFactory keyFactory = KeyFactory.getInstance(KEY_ALGORITHM);
        Key publicKey = keyFactory.generatePublic(x509KeySpec);
        // 对数据加密
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(Cipher.ENCRYPT_MODE, publicKey);

        int inputLen = b3.length;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        int offSet = 0;
        byte[] cache;
        int i = 0;
        // 对数据分段加密
        while (inputLen - offSet > 0) {
            if (inputLen - offSet > MAX_ENCRYPT_BLOCK) {
                cache = cipher.doFinal(b3, offSet, MAX_ENCRYPT_BLOCK);
            } else {
                cache = cipher.doFinal(b3, offSet, inputLen - offSet);
            }
            out.write(cache, 0, cache.length);
            i++;
            // The offset is recomputed from the slice count rather than incremented, which gives
            // 0, 200, 400 and so on.
            offSet = i * MAX_ENCRYPT_BLOCK;
        }
        b = out.toByteArray();
        out.close();

        // NO_WRAP keeps the Base64 on one line. stringRSA then URL-encodes it, because Base64 can
        // contain '+', '/' and '='.
        return bytesToUtf8(Base64.encode(b, Base64.NO_WRAP)).replaceAll("\r\n", "");
    }

    /**
     * 得到密钥的编码字节
     *
     * @return
     */
    public static byte[] getKeyBytes(Key key) {
        return key.getEncoded();
    }

    /**
     * 功能描述：字符串按16进制转字节符数组
     *
     * @param strIn 输入字符串
     * @return 输出字节符数组
     */
    public static byte[] hex2byte(String strIn) {
        if (strIn == null) {
            return null;
        }
        strIn = strIn.trim();
        int byteLen = strIn.length();
        // Returns null for null input, for input that is empty after trimming, and for odd-length
        // input. Any pair that is not valid hex also gives null, e.g. "0AFF" gives {10, -1} while
        // "0G" gives null.
        if (byteLen <= 0 || byteLen % 2 != 0) {
            return null;
        }
        byte[] newbyte = new byte[byteLen / 2];
        try {
            int j = 0;
            for (int i = 0; i < strIn.length(); i += 2) {
                // Each two-character pair is parsed as a hexadecimal int and narrowed to a byte,
                // so "FF" becomes -1.
                newbyte[j] = (byte) Integer.decode("0x" + strIn.substring(i, i + 2)).intValue();
                j++;
            }
        } catch (Exception e) {
            return null;
        }
        return newbyte;
    }

    /***
     *
     * @param dataStr
     *            必须key排序，拼装字符串
     * @param jeyType
     * @return
     */
    public static String mapRSA(Map<String, String> dataStr, String jeyType) {
        // Joins entries as key=value pairs separated by '&' in the map's own iteration order, e.g.
        // {a=1, b=2} gives "a=1&b=2". Callers that need a stable order must pass a sorted map. A
        // null map encrypts an empty string, and jeyType is passed on as the Base64 public key.
        StringBuffer sb = new StringBuffer();
        if (dataStr != null) {
            Set<Map.Entry<String, String>> set = dataStr.entrySet();
            for (Iterator<Map.Entry<String, String>> it = set.iterator(); it.hasNext(); ) {
                Map.Entry<String, String> ent = it.next();
                String id = ent.getKey();
                sb.append(id);
                sb.append("=");
                sb.append(ent.getValue());
                if (it.hasNext()) {
                    sb.append("&");
                }
            }
        }
        LogUtils.d("", "dataStr length = " + sb.length());
        return stringRSA(sb.toString(), jeyType);
    }

    /**
     * RSA加密
     *
     * @param dataStr 不需排序，直接拼装字符串
     * @param jeyType
     * @return
     */
    public static String stringRSA(String dataStr, String jeyType) {
        try {
            // Any failure in key parsing or encryption is logged and returns an empty string
            // instead of propagating.
            String resultStr = encryptByPublicKey(dataStr, jeyType);
            resultStr = URLEncoder.encode(resultStr, "UTF-8");
            return resultStr;
        } catch (Exception e) {
            LogUtils.logException(e);
        }
        return "";
    }

    /**
     * 本地存储离线数据加密
     *
     * @param datastr
     * @param password
     * @param salt
     * @return
     */
    public static String pbeLocalEncrypt(String datastr, String password,
                                         String salt) {
        byte[] b = null;
        try {
            // The input is trimmed first, so surrounding whitespace is not restored by pbeDecrypt.
            // The salt string is turned into bytes with the platform default charset. The method
            // returns "" when encryption fails or the password is empty.
            b = RSAandPBECoderUtil.encryptPBE(password,
                    datastr.trim().getBytes(), salt.getBytes());// 加密
        } catch (Exception e) {
            LogUtils.logException(e);
            b = null;
        }
        if (b == null) {
            return "";
        } else {
            return RSAandPBECoderUtil.byte2hex(b);
        }
    }

    /**
     * 本地存储离线数据解密
     *
     * @param datastr
     * @param password
     * @param salt
     * @return
     */
    public static String pbeDecrypt(String datastr, String password, String salt) {
        try {
            // hex2byte returns null for malformed hex, and the cipher then rejects that input.
            // This and any other failure is logged and returns null, whereas the encrypt side
            // returns an empty string.
            byte[] b = hex2byte(datastr);
            return new String(decryptPBE(password, b, salt.getBytes()));// 解密结果
        } catch (Exception e) {
            LogUtils.logException(e);
        }
        return null;
    }
}
