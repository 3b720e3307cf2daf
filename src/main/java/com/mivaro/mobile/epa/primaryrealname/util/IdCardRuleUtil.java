package com.mivaro.mobile.epa.primaryrealname.util;

import android.text.TextUtils;

import java.util.regex.Pattern;

/**
 * Rules for the identity fields typed on the real-name pages.
 */
public class IdCardRuleUtil {

    /**
     * A name as on an ID card: 2 to 32 characters, each a CJK ideograph, a middle dot (as in
     * transliterated names) or a half- or full-width parenthesis.
     */
    private static final Pattern NAME = Pattern.compile("[\\u4e00-\\u9fa5\\u2022\\u00b7()（）]{2,32}");

    public static boolean isValidName(String name) {
        return !TextUtils.isEmpty(name) && NAME.matcher(name).matches();
    }
}
