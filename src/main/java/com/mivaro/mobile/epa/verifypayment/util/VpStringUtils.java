/*
 * Static string and display helpers: phone and name masking delegate to FunctionUtil, and the rest
 * give null-tolerant comparison, emptiness checks, whitespace removal, EditText reading and
 * dip-to-pixel conversion.
 */
package com.mivaro.mobile.epa.verifypayment.util;

import android.content.Context;
import android.widget.EditText;

import com.mivaro.mobile.epa.kits.utils.FunctionUtil;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class VpStringUtils {
    /**
     * 手机号脱敏
     */
    public static String maskPhone(String mobile) {
        // Forwards to getFormatPhoneNumber, so both end in FunctionUtil.getFormatLogonId.
        return getFormatPhoneNumber(mobile);
    }

    public static int dip2px(Context context, float f) {
        if (context == null) {
            return 0;
        } else {
            // Adds 0.5 before truncating so the result rounds to the nearest pixel: 10 dip at
            // density 1.75 gives 17.5, then 18.0, then 18. Negative input truncates toward zero,
            // so the rounding holds only for non-negative values.
            return (int) (0.5F + f * context.getResources().getDisplayMetrics().density);
        }
    }

    /**
     * The \s alternative already covers tabs and line breaks, and its empty matches are replaced
     * with nothing, so "a b\tc" becomes "abc".
     */
    public static Pattern whitespacePattern = Pattern.compile("\\s*|\t|\r|\n");

    /**
     * 清除所有空白字符
     */
    public static String cleanString(String text) {
        if (text != null) {
            Matcher m = whitespacePattern.matcher(text);
            return m.replaceAll("");
        } else {
            return "";
        }
    }

    public static boolean equals(String str1, String str2) {
        // A null first argument always gives false, even when both are null; equalsIgnoreCase
        // below follows the same rule.
        if (str1 != null && str1.equals(str2)) {
            return true;
        } else {
            return false;
        }

    }

    public static boolean isEmpty(String str) {
        if (str == null || str.equals("")) {
            return true;
        } else {
            return false;
        }

    }

    public static boolean equalsIgnoreCase(String str1, String str2) {
        if (str1 != null && str1.equalsIgnoreCase(str2)) {
            return true;
        } else {
            return false;
        }

    }

    /**
     * 格式化用户名
     */
    public static String maskName(String userName) {
        return FunctionUtil.getFormatUserName(userName);
    }

    /**
     * 格式化登录号
     */
    public static String getFormatPhoneNumber(String str) {
        return FunctionUtil.getFormatLogonId(str);
    }

    /**
     * 获取输入框中的文案
     */
    public static String getText(EditText text) {
        if (text != null) {
            // Trims leading and trailing whitespace; a null view yields an empty string.
            return text.getText().toString().trim();
        }
        return "";
    }
}
