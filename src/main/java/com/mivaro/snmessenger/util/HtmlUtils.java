package com.mivaro.snmessenger.util;

import android.text.Html;
import android.text.TextUtils;

/**
 * @class com.mivaro.snmessenger.util.HtmlUtils
 * @description 处理HTML编码的工具类
 */
public class HtmlUtils {
    /**
     * @description html解码 使用Html.fromHtml去处理实体字符会过滤多个空格只保留一个
     * @param htmlString 要被解码字符串
     * @return String 被解码后的字符串
     */
    public static String htmlDecode(String htmlString) {
        // Null and empty input come back unchanged instead of reaching Html.fromHtml.
        return !TextUtils.isEmpty(htmlString) ? Html.fromHtml(htmlString).toString() : htmlString;
    }

    /**
     * @description HTML编码
     * @param htmlString 要被编码字符串
     * @return String 被编码后的字符串
     */
    public static String htmlEncode(String htmlString) {
        // Null and empty input are returned as they are.
        return !TextUtils.isEmpty(htmlString) ? TextUtils.htmlEncode(htmlString) : htmlString;
    }


}
