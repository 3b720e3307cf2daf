package com.mivaro.mobile.epa.NetworkKits.net.util;

import android.text.TextUtils;

import com.mivaro.mobile.epa.NetworkKits.net.EpaHurlCookieStr;

import java.net.HttpCookie;

/**
 * Cookie规则校验工具类
 */
public class CookieRuleUtil {

    /**Cookie中无效字符
     * @param value
     * @return 第一个无效字符的位置，没有则返回-1
     */
    public static int indexOfInvalidChar(String value) {
        // Empty or null input reports no invalid character; whether empty is allowed is decided by
        // the callers.
        if (TextUtils.isEmpty(value))
            return -1;

        final int length = value.length();
        for (int i = 0; i < length; i++) {
            char c = value.charAt(i);
            // Only printable ASCII 0x20 to 0x7e is allowed, space included. Tab (0x09), DEL (0x7f)
            // and any non-ASCII character are rejected, e.g. "a\tb" returns 1.
            if (c < 0x20 || c >= 0x7f) {
                return i;
            }
        }

        return -1;
    }

    /**检查cookie是否符合要求
     * @param cookieStr
     * @return 是否可用
     * 检查中字段：
     * 1、非空字段
     * 2、字符不能有tab等控制字符及非ASCII字符
     */
    public static boolean checkCookie(String cookieStr) {
        if (TextUtils.isEmpty(cookieStr))
            return false;

        EpaHurlCookieStr cookieStrObj = new EpaHurlCookieStr(cookieStr);

        return checkCookie(cookieStrObj.name, cookieStrObj.value);
    }

    /**检查cookie是否符合要求
     * @param httpCookie
     * @return 是否可用
     * 检查中字段：
     * 1、非空字段
     * 2、字符不能有tab等控制字符及非ASCII字符
     */
    public static boolean checkCookie(HttpCookie httpCookie) {
        if (httpCookie == null)
            return false;

        if (!checkCookieName(httpCookie.getName()))
            return false;

        return checkCookieValue(httpCookie.getValue());
    }

    /**检查cookie是否符合要求
     * @param name
     * @param value
     * @return 是否可用
     * 检查中字段：
     * 1、非空字段
     * 2、字符不能有tab等控制字符及非ASCII字符
     */
    public static boolean checkCookie(String name, String value) {
        if (!checkCookieName(name))
            return false;

        return checkCookieValue(value);
    }

    /**
     * A name must be non-empty.
     */
    public static boolean checkCookieName(String name){
        if (TextUtils.isEmpty(name))
            return false;

        return indexOfInvalidChar(name) == -1;
    }

    /**
     * A value may be empty.
     */
    public static boolean checkCookieValue(String value){
        if (TextUtils.isEmpty(value))
            return true;

        return indexOfInvalidChar(value) == -1;
    }

    /**
     * Is string null, empty or "null"?
     *
     * @param data string
     * @return return true if string is null, empty or "null", otherwise false.
     */
    public static boolean isEmptyOrNull(String data) {
        if (TextUtils.isEmpty(data)){
            return true;
        }

        // The match ignores case, so "NULL" and "Null" also count as empty.
        String tmp = data.toLowerCase();
        if ("null".equals(tmp)) {
            return true;
        }
        return false;
    }
}
