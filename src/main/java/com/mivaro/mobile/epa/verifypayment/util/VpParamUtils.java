/*
 * Appends the encrypted request parameters to a base URL as the data query value; with an empty
 * base URL or null params, the base URL is returned unchanged.
 */
package com.mivaro.mobile.epa.verifypayment.util;

import android.text.TextUtils;

import com.mivaro.mobile.epa.verifypayment.net.RequestParams;

/**
 * 网络数据处理工具类
 */
public class VpParamUtils {
    public static String buildUrl(final String baseUrl, RequestParams params) {
        if (!TextUtils.isEmpty(baseUrl) && params != null) {
            final StringBuilder sb = new StringBuilder(baseUrl);
            sb.append("?data=");
            sb.append(params.getAESEncryptedParams());
            return sb.toString();
        }
        return baseUrl;
    }
}
