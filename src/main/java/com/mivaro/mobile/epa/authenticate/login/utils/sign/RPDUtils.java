/*
 * Encrypts a string with RSAProxyUtil's FTIS public key and URL-encodes the ciphertext as UTF-8.
 * Empty input, an empty ciphertext or any exception gives null.
 */
package com.mivaro.mobile.epa.authenticate.login.utils.sign;

import android.text.TextUtils;

import com.mivaro.mobile.epa.authenticate.login.utils.RSAProxyUtil;
import com.mivaro.mobile.epa.kits.utils.LogUtils;

import java.net.URLEncoder;

public class RPDUtils {
    public static String genRpd(String data) {
        if (TextUtils.isEmpty(data)) {
            return null;
        }
        try {
            String rsadata = RSAProxyUtil.encryptByFTISPublicKey(data);
            if (TextUtils.isEmpty(rsadata)) {
                LogUtils.e("RPDUtils","数据加密异常，data为空");
                return null;
            }
            // Encoding escapes characters that are reserved in URLs and form bodies, such as
            // spaces or '+'.
            return URLEncoder.encode(rsadata,"UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
