/*
 * Holds the static symmetric session keys and encrypts or decrypts request payloads for two
 * gateway modes. The payment-gateway path uses randomPass: SM4 in CBC mode through SMProxy when
 * the symmetric-algorithm switch is on and isEpa is true, and AES with hex output otherwise.
 * MODE_GF_GW always uses AES with gfRandomPass. createRandomPass or createGfRandomPass must run
 * before the encrypt and decrypt calls that need those keys, and clear or clearGfPass resets them.
 * getSymMap tells the server which algorithm was used.
 */
package com.mivaro.mobile.paysdk.kernel.utils;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.mivaro.mobile.paysdk.kernel.PayKernelApplication;
import com.mivaro.mobile.paysdk.kernel.config.ConfigNetwork;
import com.mivaro.mobile.sm.SMProxy;

import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class SdkEncrypt {
    public static final int MODE_PAY_GW = 0;
    public static final int MODE_GF_GW = 1;
    /**
     * Sixteen-character key for the payment gateway; it is null until createRandomPass runs and
     * again after clear.
     */
    public static String randomPass;
    public static String gfRandomPass;
    public static final String ALGORITHM_AES = "AES";

    public static final String SM4_IV_PRE = "775142784a5a71627961464e37663941";
    public static final String SM4_IV_PRD = "58515961694379344453547355663148";
    public static final String ALGORITHM_SM4 = "SM4";


    /**
     * Uses the provider's default AES transformation. The key bytes come from the platform default
     * charset, so a 16-character ASCII key gives a 128-bit key. A null key throws, and callers
     * catch that.
     */
    public static byte[] aesEncrypt(String pKey, byte[] data) throws Exception {

        SecretKeySpec key = new SecretKeySpec(pKey.getBytes(), ALGORITHM_AES);
        Cipher cipher = Cipher.getInstance(ALGORITHM_AES);
        cipher.init(Cipher.ENCRYPT_MODE, key);
        byte[] result = cipher.doFinal(data);
        return result;

    }

    public static byte[] aesDecrypt(String pKey, byte[] data) throws Exception {
        SecretKeySpec key = new SecretKeySpec(pKey.getBytes(), ALGORITHM_AES);
        Cipher cipher = Cipher.getInstance(ALGORITHM_AES);
        cipher.init(Cipher.DECRYPT_MODE, key);
        byte[] result = cipher.doFinal(data);
        return result;
    }

    /**
     * 对称加密，使用支付网关模式
     */
    public static String symEncrypt(String pData) {
        // 0 is MODE_PAY_GW.
        return symEncrypt(pData, 0);
    }

    /**
     * 生成16位随机数字字母密钥
     */
    public static String createRandomPass() {
        // Generates the key only once; later calls return the same key until clear is called.
        if (randomPass == null) {
            randomPass = MathUtil.getRandomDigitalLetter(16);
        }
        LogUtils.d("SdkEncrypt", "createRandom");
        return randomPass;
    }

    /**
     * 对称加密，按网关模式和算法开关选择加密方式
     */
    public static String symEncrypt(String pData, int gwMode) {
        LogUtils.d("SdkEncrypt", "symEncrypt: " + gwMode+", symSwitch: "+ PaySwitchUtil.isSymmetrySecretAlgorithm());
        // Any mode other than MODE_GF_GW takes the payment-gateway branch.
        if (gwMode == MODE_GF_GW) {
            return encryptWithGfPass(pData);
        } else {
            if (PaySwitchUtil.isSymmetrySecretAlgorithm() && PayKernelApplication.isEpa()) {
                return encryptSm4(pData);
            } else {
                return encryptLocal(pData);
            }
        }
    }

    /**
     * When the signature config is "1" and the payload parses as a JSON object, the config is
     * added as the field signatureConfig before encryption. A non-JSON payload is encrypted
     * unchanged. The result is uppercase hex of the AES ciphertext, or an empty string if
     * encryption failed, for example when no key exists yet.
     */
    public static String encryptLocal(String pData) {
        String signatureConfig = PaySwitchUtil.getSignatureConfig();
        if ("1".equals(signatureConfig)) {
            try {
                JSONObject jsonObject = JSON.parseObject(pData);
                jsonObject.put("signatureConfig", signatureConfig);
                pData = jsonObject.toString();
                LogUtils.d("SdkEncrypt", "aesLocalEncrypt:" + pData);
            } catch (Exception e) {
                LogUtils.e(e.getMessage());
            }
        }
        // Records the config value whether or not it was merged into the payload.
        PaySwitchUtil.setSignatureServerConfig(signatureConfig);
        String param = pData.trim();
        byte[] ecb = null;
        try {
            ecb = aesEncrypt(randomPass, param.getBytes());
        } catch (Exception e) {
            SnStatisticUtils.log("aesLocalEncrypt", "::" + e.getMessage());
            LogUtils.e(e.getMessage());
        }

        if (ecb == null) {
            SnStatisticUtils.log("aesLocalEncrypt", "本地加密异常");
            return "";
        }
        String converter = byte2hex(ecb);
        return converter;
    }
    private static String encryptSm4(String pData) {

        LogUtils.d("SdkEncrypt", "symEncrypt input: " + pData);
        long time = System.currentTimeMillis();
        // Uses randomPass with the IV held by ConfigNetwork; decryptSm4 reads the same two values.
        String encryptData = SMProxy.SM4EncryptData(randomPass, ConfigNetwork.getInstance().sM4Iv, "SM4/CBC/PKCS7Padding", pData);

        long model = System.currentTimeMillis() - time;
        LogUtils.d("SdkEncrypt", "symEncrypt output: " + encryptData);
        LogUtils.d("SdkEncrypt", "symEncrypt time: " + model);
        return encryptData;
    }


    /**
     * A non-empty symAlgorithm overrides the switch: exactly "SM4" selects SM4 and any other value
     * selects AES. Only a null or empty value falls back to the same switch rule as symEncrypt.
     */
    public static String symDecrypt(String pData , int gwModel  , String symAlgorithm) {
        LogUtils.d("SdkEncrypt", "symDecrypt: " + gwModel+", symSwitch: "+ PaySwitchUtil.isSymmetrySecretAlgorithm());
        if (gwModel == MODE_GF_GW) {
            return decryptWithGfPass(pData);
        } else {
            if(!TextUtils.isEmpty(symAlgorithm)){
                if(symAlgorithm.equals("SM4")){
                    return decryptSm4(pData);
                }else{
                    return decryptWithRandomPass(pData);
                }
             }

            if (PaySwitchUtil.isSymmetrySecretAlgorithm() && PayKernelApplication.isEpa()) {
                return decryptSm4(pData);
            } else {
                return decryptWithRandomPass(pData);
            }
        }
    }
    public static String decryptSm4(String pData) {
        long param = System.currentTimeMillis();
        String s = SMProxy.SM4DecryptData(randomPass, ConfigNetwork.getInstance().sM4Iv, "SM4/CBC/PKCS7Padding", pData);

        long model = System.currentTimeMillis() - param;
        LogUtils.d("SdkEncrypt", "symDecrypt time: " + model);
        return s;
    }

    public static String decryptWithRandomPass(String pData) {
        // Malformed hex becomes null, which makes decryption throw. That, or any key or padding
        // error, yields an empty string.
        byte[] param = hex2byte(pData);
        String result = "";
        try {
            result = new String(aesDecrypt(randomPass, param));
        } catch (Exception e) {
            LogUtils.e(e.getMessage());
        }
        return result;
    }

    /**
     * 转换字节数组为16进制字串
     *
     * @param b 字节数组
     * @return 16进制字串
     */
    public static String byte2hex(byte[] b) {
        // Each byte is masked to 0-255 and padded to two digits; e.g. {0x0A, (byte)0xFF} gives
        // "0AFF".
        StringBuilder sb = new StringBuilder();
        for (int n = 0; n < b.length; n++) {
            String stmp = (java.lang.Integer.toHexString(b[n] & 0xFF));
            if (stmp.length() == 1) {
                sb.append("0" + stmp);
            } else {
                sb.append(stmp);
            }
        }
        return sb.toString().toUpperCase();
    }


    /**
     * 16进制字符串转换字节数组
     *
     * @param hex
     * @return byte[]
     */

    public static byte[] hex2byte(String hex) {
        // Returns null for null, empty or odd-length input, or for any pair that is not hex. After
        // trimming, "0aFF" gives {0x0A, (byte)0xFF}.
        if (hex == null) {
            return null;
        }
        String str = hex.trim();
        int length = str.length();
        if (length <= 0 || length % 2 != 0) {
            return null;
        }
        byte[] byteArray = new byte[length / 2];
        try {
            for (int i = 0; i < str.length(); i = i + 2) {
                int num = (int) java.lang.Integer.decode("0x" + str.substring(i, i + 2));
                byteArray[i / 2] = (byte) num;
            }
            return byteArray;
        } catch (Exception e) {
            LogUtils.e(e.getMessage());
            return null;
        }

    }

    public static void clear() {
        SnStatisticUtils.log("SdkEncrypt", "clear randomPass");
        LogUtils.d("SdkEncrypt", "clear");
        randomPass = null;
    }

    public static String decryptWithGfPass(String pData) {
        byte[] param = hex2byte(pData);
        String result = "";
        try {
            LogUtils.d("SdkEncrypt", "gfRandomPass set: " + (gfRandomPass != null));
            result = new String(aesDecrypt(gfRandomPass, param));
        } catch (Exception e) {
            LogUtils.e(e.getMessage());
        }
        return result;
    }

    public static String encryptWithGfPass(String pData) {
        String result = "";
        try {
            LogUtils.d("SdkEncrypt", "gfRandomPass set: " + (gfRandomPass != null));
            result = byte2hex(aesEncrypt(gfRandomPass, pData.getBytes()));
        } catch (Exception e) {
            LogUtils.e(e.getMessage());
        }
        return result;
    }

    /**
     * 生成16位随机数字字母密钥
     */
    public static String createGfRandomPass() {
        if (gfRandomPass == null) {
            gfRandomPass = MathUtil.getRandomDigitalLetter(16);
        }
        LogUtils.d("SdkEncrypt", "createGfRandom");
        return gfRandomPass;
    }

    public static void clearGfPass() {
        gfRandomPass = null;
    }

    /**
     * Puts the data and symmetryDecryptType SM4 or AES into the given map in place, using the same
     * switch rule as symEncrypt's payment-gateway branch. The same map is returned.
     */
    public static Map<String, String> getSymMap(Map<String, String> params, String data) {
        LogUtils.d("SdkEncrypt", "isSymmetrySecretAlgorithm:"+ PaySwitchUtil.isSymmetrySecretAlgorithm());
        params.put("data",data);
        if (PaySwitchUtil.isSymmetrySecretAlgorithm() && PayKernelApplication.isEpa()) {
            params.put("symmetryDecryptType", "SM4");
        }else{
            params.put("symmetryDecryptType", "AES");
        }
        return params ;
    }

}
