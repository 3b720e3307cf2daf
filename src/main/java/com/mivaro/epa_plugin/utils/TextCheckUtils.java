package com.mivaro.epa_plugin.utils;

import java.util.regex.Pattern;

/**
 * Checks of names and other text the user types.
 */
public class TextCheckUtils {

    private static final Pattern CHINESE = Pattern.compile("[\\u4e00-\\u9fa5\\u00b7]+");

    /**
     * True when text is all Chinese characters (the middle dot of transliterated names included)
     * and its length is from minLength to maxLength.
     */
    public static boolean isMatch(String text, int minLength, int maxLength) {
        return text != null && text.length() >= minLength && text.length() <= maxLength
                && CHINESE.matcher(text).matches();
    }
}
