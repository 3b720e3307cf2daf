/*
 * Encrypts request parameters with a public key and records in the request map which algorithms
 * were used. encryptByPublicKey may add signatureConfig to the JSON and copies that value to
 * PaySwitchUtil's server-side setting. It then uses SM2 through SMProxy when the state-secret
 * switch is on and PayKernelApplication.isEpa() holds, and RSACoder with ConfigNetwork's key
 * otherwise. SM2 input is split into MAX_ENCRYPT_BLOCK-byte blocks whose ciphertexts are joined.
 * getAsymMap repeats the same switch checks to fill decryptType and symmetryDecryptType, so the
 * labels match the cipher only if the switches stay unchanged between the two calls.
 */
package com.mivaro.mobile.paysdk.kernel.utils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.mivaro.mobile.paysdk.kernel.PayKernelApplication;
import com.mivaro.mobile.paysdk.kernel.config.ConfigNetwork;
import com.mivaro.mobile.sm.SMProxy;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Arrays;
import java.util.Map;

public class PaySdkInitCoder {

    private static final String TAG = "PaySdkInitCoder";
    public static final String PRD_SM2_PUBLIC_KEY = "12FC3CD2E17723C2501B8AC38FF44CB36626E511F6C75FA26309D3573AA8AD29C754F8ADF7ED1DA76B578A5EBEE937A4FC255823DBD2CC2EA171ADA6B5A104C5";
    public static final String PRE_PREXG_SM2_PUBLIC_KEY = "8E082EF5ABAFBD4AB0E3CB40D675B889C49870C9AAFD8EC463ECAC256958580A5143F41A3D79244408C25041ABF284C2CF26F347A133DB82BAC057FE5089688A";
    public static final String SIT_SM2_PUBLIC_KEY = "D3957256C3FC5CF9FED3EBD2FB9CDAD86C5CBD2E01962F00960385ECC491CA1928F75E13BAE23224EA4FF4F062B6506D304E4A4AA183A55873300C6CBD373DF3";


    /**
     * Block size in bytes for SM2: a 5000-byte payload becomes blocks of 2048, 2048 and 904.
     */
    public static final int MAX_ENCRYPT_BLOCK = 2048;
    public static String encryptByPublicKey(String params) {
        String sigCfg = PaySwitchUtil.getSignatureConfig();
        // Only the value "1" is added to the JSON; any other value leaves params as given, and
        // unparsable JSON is left as it was.
        if ("1".equals(sigCfg)) {
            try {
                JSONObject jsonParams = JSON.parseObject(params);
                jsonParams.put("signatureConfig", sigCfg);
                params = jsonParams.toString();
                LogUtils.d(TAG, "encryptByPublicKey data: " + params);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Runs on every call, whichever branch ran above, so the server-side setting always
        // matches the client value just used.
        PaySwitchUtil.setSignatureServerConfig(sigCfg);
        // Stays empty if either cipher path throws, so callers get an empty string rather than an
        // exception.
        String result = "";
        try {
            // SM2 needs both the switch and isEpa(); otherwise RSA is used even when the switch is
            // on.
            if (PaySwitchUtil.isStateSecretAlgorithm() && PayKernelApplication.isEpa()) {
                long current = System.currentTimeMillis();
                result = encryptBySm2Blocks(params);
                long use = System.currentTimeMillis() - current;
                LogUtils.d(TAG, "SM2EncryptData result: " + result);
                LogUtils.d(TAG, "SM2EncryptData time: " + use);
            } else {
                result = RSACoder.encryptByPublicKey(params, ConfigNetwork.getInstance().publicKey);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 按SM2明文长度分块加密数据，并将各块的密文拼接在一起
     *
     * @param data 需要加密的数据
     * @return 加密后的数据字符串
     */
    public static String encryptBySm2Blocks(String data) {
        StringBuilder resultDatas = new StringBuilder();
        // getBytes() uses the platform default charset, so blocks are counted in bytes, and a
        // multi-byte character can be split across two blocks.
        byte[] datas = data.getBytes();
        int splitDataLength = MAX_ENCRYPT_BLOCK;
        byte[][] arrays = splitIntoBlocks(datas, splitDataLength);
        int count = 0;
        for (byte[] bytes : arrays) {
            String result = SMProxy.SM2EncryptData(ConfigNetwork.getInstance().publicSM2Key, bytes);
            LogUtils.d(TAG, "SplitOrigDataBySm2---" + count + "--->" + result);
            // Block ciphertexts are appended with no separator between them.
            resultDatas.append(result);
            count++;
        }
        return resultDatas.toString();
    }

    /**
     * 根据SM2的规则分割加密数据
     *
     * @param bytes     源数据
     * @param maxLength SM2的明文长度最大值
     * @return 返回分割后的数据
     */
    public static byte[][] splitIntoBlocks(byte[] bytes, int maxLength) {
        double splitLength = Double.parseDouble(maxLength + "");
        // Rounds up: 4096 bytes give 2 blocks, 4097 give 3, and an empty array gives 0, so empty
        // data encrypts to an empty string.
        int count = (int) Math.ceil(bytes.length / splitLength);// 获得分割成的块数
        byte[][] datas = new byte[count][];
        for (int i = 0; i < datas.length; i++) {
            int startIndex = (int) (i * splitLength);
            double endIndex = startIndex + splitLength;
            // Only the last block can be shorter than maxLength; this caps its end at the array
            // length.
            if (endIndex > bytes.length) {
                endIndex = bytes.length;
            }
            byte[] rawdata = Arrays.copyOfRange(bytes, startIndex, (int) endIndex);
            datas[i] = rawdata;
        }
        return datas;
    }


    /**
     * 拼装parmas，添加加密参数
     *
     * @param map map
     * @param str params
     * @return map
     */
    public static Map<String, String> getAsymMap(Map<String, String> map, String str) {
        try {
            LogUtils.d(TAG, "getAsymMap:" + str + ", isStateSecretAlgorithm:" + PaySwitchUtil.isStateSecretAlgorithm()
                    + ", isSymmetrySecretAlgorithm:" + PaySwitchUtil.isSymmetrySecretAlgorithm());
            // The already-encrypted string is URL-encoded as UTF-8 before it is stored under data.
            map.put("data", URLEncoder.encode(str, "UTF-8"));
            if (PaySwitchUtil.isStateSecretAlgorithm() && PayKernelApplication.isEpa()) {
                map.put("decryptType", "SM2");
            } else {
                map.put("decryptType", "RSA");
            }

            // Chosen separately from decryptType: SM4 only when the symmetry switch is on and
            // isEpa() holds, AES otherwise.
            if (PaySwitchUtil.isSymmetrySecretAlgorithm() && PayKernelApplication.isEpa()) {
                map.put("symmetryDecryptType", "SM4");
            } else {
                map.put("symmetryDecryptType", "AES");
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return map;
    }
}
