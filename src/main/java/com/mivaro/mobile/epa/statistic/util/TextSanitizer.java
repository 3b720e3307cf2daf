/*
 * Removes every character in a fixed class of ASCII and full-width punctuation from a string, then
 * trims the ends.
 */
package com.mivaro.mobile.epa.statistic.util;

import android.text.TextUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class TextSanitizer {
    public static String stripSymbols(String source) {

        // Null and empty input come back unchanged, so null stays null.
        if (TextUtils.isEmpty(source)) {
            return source;
        }

        String keepText = "[`~!@#$%^&*()+=\\{\\}':;',\\[\\]\\\\.<>?~！￥%……*（）+【】‘；：”“’。，、？——\\\\]";
        Pattern p = Pattern.compile(keepText);
        Matcher m = p.matcher(source);
        // Trimming runs after removal, so spaces left at the ends once the symbols are stripped
        // are dropped, while inner spaces stay.
        return m.replaceAll("").trim();
    }
}
