/*
 * Parses link strings for the mini-program layer. One method cuts a link into url, path and
 * extraData entries of an Android Bundle, and the other decodes a query string into a React Native
 * WritableMap.
 */
package com.mivaro.epa.sminip.snf.module.utils;

import android.os.Bundle;
import android.text.TextUtils;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.WritableMap;
import com.mivaro.mobile.mp.util.SMPLog;

import java.net.URLDecoder;

public class UrlUtil {

    private static final String TAG = "UrlUtil";
    static public Bundle getParamsInBundle(String url) {

        Bundle bundle = new Bundle();
        String urlPath = "path=";
        String urlExtra = "extraData=";
        String urlPrefix = "";
        String urlSuffix = "";
        // Only the first '&' splits the link; with none, the Bundle holds only url and has no path
        // or extraData keys.
        int index = url.indexOf("&");

        if (index > -1) {
            urlPrefix = url.substring(0, index);
            urlSuffix = url.substring(index + 1);

            // Each marker is searched for anywhere in the remainder. Example:
            // home&path=p1&extraData=e1 gives url home, path p1 and extraData e1, because the
            // earlier value stops one character before the later marker and the later value runs
            // to the end, '&'s included.
            int pathInt = urlSuffix.indexOf(urlPath);
            int extraIndex = urlSuffix.indexOf(urlExtra);
            int urlLength = urlSuffix.length();

            if (pathInt > -1 && extraIndex > -1 && extraIndex > pathInt) {
                urlPath = urlSuffix.substring(pathInt + urlPath.length(), extraIndex - 1);
                urlExtra = urlSuffix.substring(extraIndex + urlExtra.length(), urlLength);
            } else if (pathInt > -1 && extraIndex > -1 && extraIndex < pathInt) {
                urlPath = urlSuffix.substring(pathInt + urlPath.length(), urlLength);
                urlExtra = urlSuffix.substring(extraIndex + urlExtra.length(), pathInt - 1);
            } else if (pathInt > -1) {
                urlPath = urlSuffix.substring(pathInt + urlPath.length(), urlLength);
                urlExtra = "";
            } else if (extraIndex > -1) {
                urlPath = "";
                urlExtra = urlSuffix.substring(extraIndex + urlExtra.length(), urlLength);
            } else {
                urlPath = "";
                urlExtra = "";
            }
            bundle.putString("path", urlPath);
            bundle.putString("extraData", urlExtra);
            bundle.putString("url", urlPrefix);
        } else {
            bundle.putString("url", url);
        }
        return bundle;
    }
    /**
     * 解析参数拼接到WritableMap
     */
    public static WritableMap parserParamsInWritableMap(String queryParam) {
        // Null or empty input gives null, not an empty map.
        if (TextUtils.isEmpty(queryParam)) {
            return null;
        }

        WritableMap writableMap = Arguments.createMap();
        String[] params = queryParam.split("&");
        for (String param : params) {
            // A limit of 2 splits on the first '=' only, so values may contain '='; a part without
            // '=' is skipped.
            String[] subParam = param.split("=", 2);
            // 子参数为2个值
            if (subParam.length == 2) {
                String key = subParam[0];
                String value = "";
                try {
                    value = URLDecoder.decode(subParam[1], "UTF-8");
                } catch (Exception e) {
                    SMPLog.e(TAG, e);
                }
                // Example: a=1&b=&c=x%3Dy gives {a: 1, c: x=y}; b is dropped for its empty value,
                // and so is any value that fails to decode.
                if (!TextUtils.isEmpty(value)) {
                    writableMap.putString(key, value);
                }
            }
        }
        return writableMap;
    }

}
