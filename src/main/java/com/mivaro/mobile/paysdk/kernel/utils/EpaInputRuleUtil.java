package com.mivaro.mobile.paysdk.kernel.utils;

import android.text.TextUtils;

import java.util.regex.Pattern;

/**
 * The input rules of the cashier's forms.
 */
public class EpaInputRuleUtil {

    private static final Pattern DIGITS = Pattern.compile("\\d+");
    private static final Pattern MOBILE = Pattern.compile("1\\d{10}");
    private static final Pattern VERIFY_CODE = Pattern.compile("\\d{4,8}");
    private static final Pattern SIMPLE_PWD = Pattern.compile("\\d{6}");
    private static final Pattern CHINESE = Pattern.compile("[\\u4e00-\\u9fa5]");
    /** 6 to 20 characters with at least one letter and one digit */
    private static final Pattern PWD = Pattern.compile("^(?=.*[A-Za-z])(?=.*\\d)[\\x21-\\x7e]{6,20}$");

    public static boolean isDigits(String text) {
        return !TextUtils.isEmpty(text) && DIGITS.matcher(text).matches();
    }

    /**
     * An 11-digit mainland mobile number starting with 1; spaces are ignored.
     */
    public static boolean isMobileNo(String text) {
        return !TextUtils.isEmpty(text) && MOBILE.matcher(text.replace(" ", "")).matches();
    }

    /**
     * An SMS code: 4 to 8 digits.
     */
    public static boolean isVerifyCode(String text) {
        return !TextUtils.isEmpty(text) && VERIFY_CODE.matcher(text).matches();
    }

    /**
     * A simple pay password: six digits.
     */
    public static boolean isFormatSimplePwd(String text) {
        return !TextUtils.isEmpty(text) && SIMPLE_PWD.matcher(text).matches();
    }

    public static boolean isHaveChinese(String text) {
        return !TextUtils.isEmpty(text) && CHINESE.matcher(text).find();
    }

    public static boolean isPwdRight(String text) {
        return !TextUtils.isEmpty(text) && PWD.matcher(text).matches();
    }

    public static boolean isPwdRightStr(String text) {
        return isPwdRight(text);
    }

    /**
     * A logon id shown with its middle hidden: a phone number as 138****0000, an e-mail with its
     * name cut to its first and last characters; anything else as given.
     */
    public static String getFormatLogonId(String logonId) {
        if (TextUtils.isEmpty(logonId)) {
            return "";
        }
        if (isMobileNo(logonId)) {
            String n = logonId.replace(" ", "");
            return n.substring(0, 3) + "****" + n.substring(7);
        }
        int at = logonId.indexOf('@');
        if (at > 1) {
            return logonId.charAt(0) + "***" + logonId.charAt(at - 1) + logonId.substring(at);
        }
        return logonId;
    }
}
