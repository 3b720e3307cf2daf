/*
 * Base64 and text wrappers over the encrypt and decrypt that each subclass supplies. Outgoing text
 * goes from string to Constants.charset bytes, then through encrypt, then to base64 via TimeUtils;
 * incoming text runs the reverse. A null argument returns early before any cipher work.
 */
package com.mivaro.statistics.crypto;

import com.mivaro.statistics.common.Constants;
import com.mivaro.statistics.tools.TimeUtils;

/**
 * 加解密基类<br>
 */
public abstract class BaseCrypto {

    /**
     * 解密并按指定字符集转成字符串
     */
    public String decryptToString(String base64Data, String keysStr) throws Exception {
        if (base64Data == null || keysStr == null) {
            // Null input yields "" here, whereas decryptBase64 yields null for the same case.
            return "";
        }
        return new String(decryptBase64(base64Data, keysStr), Constants.charset);
    }

    /**
     * 解密来自base64的data
     */
    public byte[] decryptBase64(String base64Data, String keysStr) throws Exception {
        if (base64Data == null || keysStr == null) {
            return null;
        }
        byte[] tmp = TimeUtils.decodeBase64(base64Data);
        return decrypt(tmp, keysStr);
    }

    public abstract byte[] decrypt(byte[] data, String keysStr) throws Exception;


    /**
     * 将String按指定字符集转成字节并加密后变为base64
     */
    public String encryptToString(String input, String keysStr) throws Exception {
        if (input == null || keysStr == null) {
            return "";
        }
        byte[] data = input.getBytes(Constants.charset);
        return encryptToBase64(data, keysStr);
    }

    /**
     * 加密并按base64转换
     */
    public String encryptToBase64(byte[] data, String keysStr) throws Exception {
        if (data == null || keysStr == null) {
            // Like encryptToString, a null argument gives "" rather than null.
            return "";
        }
        byte[] tmp = encrypt(data, keysStr);
        return TimeUtils.encodeBase64(tmp);
    }


    public abstract byte[] encrypt(byte[] data, String keysStr) throws Exception;
}
