package com.mivaro.snmessenger.util;

import android.text.TextUtils;

import java.util.regex.Pattern;

/**
 * Checks of what the user types when registering or signing in.
 */
public final class PatternUtils {

    /** A mainland mobile number: 11 digits starting with 1. */
    private static final Pattern REGISTER_MOBILE = Pattern.compile("^1\\d{10}$");
    /** A phone number: mobile, or a fixed line with an optional area code. */
    private static final Pattern PHONE_NUMBER = Pattern.compile("^(\\+?86)?1\\d{10}$|^(0\\d{2,3}-?)?\\d{7,8}$");
    /** 6 to 20 characters holding both letters and digits. */
    private static final Pattern PASSWORD = Pattern.compile("^(?=.*[A-Za-z])(?=.*\\d)[\\x21-\\x7e]{6,20}$");
    /** Letters and digits, 2 to 20. */
    private static final Pattern COMPANY_CODE = Pattern.compile("^[A-Za-z0-9]{2,20}$");

    private PatternUtils() {
    }

    public static boolean isLegalRegisterMobile(String mobile) {
        return !TextUtils.isEmpty(mobile) && REGISTER_MOBILE.matcher(mobile).matches();
    }

    public static boolean isPhoneNumber(String number) {
        return !TextUtils.isEmpty(number) && PHONE_NUMBER.matcher(number).matches();
    }

    public static boolean isLegalPassword(String password) {
        return !TextUtils.isEmpty(password) && PASSWORD.matcher(password).matches();
    }

    public static boolean isLegalCompanyCode(String companyCode) {
        return !TextUtils.isEmpty(companyCode) && COMPANY_CODE.matcher(companyCode).matches();
    }

    /**
     * 2 to 50 characters, not only blanks.
     */
    public static boolean isLegalCompanyName(String companyName) {
        if (companyName == null) {
            return false;
        }
        String name = companyName.trim();
        return name.length() >= 2 && name.length() <= 50;
    }
}
