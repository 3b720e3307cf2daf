/*
 * Small string helpers for the login screens. They cover whitespace removal, dp-to-pixel
 * conversion, null-tolerant comparison, EditText reading, and phone and name masking through
 * FunctionUtil.
 */
package com.mivaro.mobile.epa.authenticate.login.utils;

import android.content.Context;
import android.widget.EditText;

import com.mivaro.mobile.epa.kits.utils.FunctionUtil;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StringUtils {
    /**
     * \s* also matches empty runs, but replaceAll still removes every whitespace character, so the
     * \t, \r and \n alternatives add nothing new.
     */
    public static Pattern WHITESPACE_PATTERN = Pattern.compile("\\s*|\t|\r|\n");

    /**
     * Example: "a b\tc" becomes "abc". Null input becomes "", never null.
     */
    public static String cleanString(String str) {
        if (str != null) {
            Matcher matcher = WHITESPACE_PATTERN.matcher(str);
            return matcher.replaceAll("");
        }
        return "";
    }

    /**
     * Adds 0.5 before truncating so the result rounds to the nearest pixel. Example: 3dp at
     * density 1.5 gives 4.5 + 0.5 = 5 px. A null context gives 0.
     */
    public static int dip2px(Context context, float dpValue) {
        if (context == null) {
            return 0;
        }
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * Returns false when a is null, even if b is also null.
     */
    public static boolean equals(String a, String b) {
        return (a != null) && a.equals(b);
    }

    public static boolean equalsIgnoreCase(String a, String b) {
        return (a != null) && a.equalsIgnoreCase(b);
    }

    public static String getFormatPhoneNumber(String phoneNumber) {
        return FunctionUtil.getFormatLogonId(phoneNumber);
    }

    /**
     * Returns the trimmed text, or "" for a null view.
     */
    public static String getText(EditText editText) {
        if (editText != null) {
            return editText.getText().toString().trim();
        }
        return "";
    }

    public static String maskName(String name) {
        return FunctionUtil.getFormatUserName(name);
    }

    public static String maskPhone(String phone) {
        return StringUtils.getFormatPhoneNumber(phone);
    }
}
