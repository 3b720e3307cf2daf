/*
 * Converts Chinese text to uppercase pinyin without tones through pinyin4j, and builds initials by
 * converting one character at a time. A small fixed table swaps a few characters for others before
 * the lookup, so those characters take the reading of their substitute. Characters outside the
 * basic CJK range pass through unchanged, and the whole result is uppercased.
 */
package com.mivaro.imengine.util;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

public class ChineseToPinyinTool {
    /**
     * Keys are the lowercase hex code of a char as Integer.toHexString writes it; each value
     * replaces that char before the pinyin lookup.
     */
    public static final Map<String, Character> charMap = new HashMap<String, Character>();
    public static final HanyuPinyinOutputFormat pinyinFormat = new HanyuPinyinOutputFormat();

    static {
        // Shared by every lookup: no tone marks, and ü written as v.
        pinyinFormat.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
        pinyinFormat.setVCharType(HanyuPinyinVCharType.WITH_V);
        charMap.put("66fe", '\u589E');
        charMap.put("8d3e", '\u7532');
        charMap.put("5355", '\u5C71');
        charMap.put("6c88", '\u5BA1');
        charMap.put("4fde", '\u4E8E');
    }

    public static String getFirstCharsFromChinese(String chinese) {
        if (TextUtils.isEmpty(chinese)) {
            return "";
        }
        StringBuilder resultBuilder = new StringBuilder();
        int len = chinese.length();
        // Each char is converted on its own and only the first letter of its pinyin is kept, so
        // "中国" gives "ZG"; a char with no pinyin empties the whole result instead of being
        // skipped.
        for (int i = 0; i < len; i++) {
            String pinyin = getPinyinFromChinese(chinese.substring(i, i + 1));
            if (TextUtils.isEmpty(pinyin)) {
                return "";
            }
            resultBuilder.append(pinyin.substring(0, 1));
        }
        return resultBuilder.toString();
    }

    public static String getPinyinFromChinese(final String chinese) {
        char[] chars = chinese.toCharArray();
        final StringBuilder pinyin = new StringBuilder();
        for (int i = 0, len = chars.length; i < len; i++) {
            try {
                // 正则匹配单个汉字
                if (Character.toString(chars[i]).matches("[\\u4E00-\\u9FA5]+")) {
                    Character ch = charMap.get(Integer.toHexString((int) chars[i]));
                    if (ch != null) {
                        chars[i] = ch;
                    }
                    // For a character with several readings only the first is used; a null array
                    // adds nothing for that character.
                    String[] pinyinArray = PinyinHelper.toHanyuPinyinStringArray(chars[i], pinyinFormat);
                    if (pinyinArray != null && pinyinArray.length > 0) {
                        pinyin.append(pinyinArray[0]);
                    }
                } else {
                    pinyin.append(chars[i]);
                }
            } catch (BadHanyuPinyinOutputFormatCombination e) {
                e.printStackTrace();
                // On a format error, conversion stops and the pinyin built so far is returned.
                break;
            }
        }
        return pinyin.toString().toUpperCase();
    }

}
