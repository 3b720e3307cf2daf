/*
 * Escapes text for HTML and turns HTML back into plain text through Android's TextUtils and Html
 * helpers; both methods return null and empty input unchanged.
 */
package com.mivaro.imengine.util;

import android.text.Html;
import android.text.TextUtils;

/**
 * html转义工具类
 */

public class HtmlUtils {
    /**
     * 对字符串进行html转义
     *
     * @return 如果输入的是null返回null
     */
    public static String htmlEncode(String value) {
        if (TextUtils.isEmpty(value)) {
            return value;
        }
        // Writes <, >, &, double quotes and apostrophes as entities.
        return TextUtils.htmlEncode(value);
    }

    /**
     * 对字符串进行反向转义，把转义后的字符串进行恢复原来的字符串
     *
     * @return 如果输入的是null返回null
     */
    public static String htmlDecode(String value) {
        if (TextUtils.isEmpty(value)) {
            return value;
        }
        // fromHtml also parses tags, so markup is dropped, not just entities decoded: "&lt;b&gt;"
        // gives "<b>" while "<b>x</b>" gives "x".
        return Html.fromHtml(value).toString();
    }
}
