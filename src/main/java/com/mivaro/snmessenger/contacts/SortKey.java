/*
 * Builds sort keys for names by converting them to pinyin and prefixing '|' when the result does
 * not start with an ASCII letter. Each computed key is cached by name in a static Hashtable, so
 * later lookups skip the conversion.
 */
package com.mivaro.snmessenger.contacts;

import android.text.TextUtils;

import com.mivaro.snmessenger.tools.HanziToPinyinTool;

import java.util.Hashtable;

public final class SortKey {

    private SortKey() {

    }

    private static final Hashtable<String, String> mName2Sortkey = new Hashtable<String, String>();

    private static final int ASCII_A = 65;

    private static final int ASCII_Z = 90;

    private static final int ASCII_a = 97;

    private static final int ASCII_z = 122;

    public static String getSortKeyByName(String name) {
        // A null or empty name returns "|" alone, which is never cached.
        String sortKey = "|";
        if (!TextUtils.isEmpty(name)) {
            sortKey = mName2Sortkey.get(name);
            if (sortKey == null) {
                sortKey = HanziToPinyinTool.getPinyinFromHanzi(name);
                sortKey = sortKeyAddSpecialChar(sortKey);
                mName2Sortkey.put(name, sortKey);
            }
        }
        return sortKey;
    }

    /**
     * Example: "abc" stays "abc", while "9abc" becomes "|9abc", and null or empty input returns
     * "|". Since '|' (124) comes after 'z' (122), such keys sort after names starting with a
     * letter in plain character order.
     */
    public static String sortKeyAddSpecialChar(String initString) {
        String pos = "|";
        if (!TextUtils.isEmpty(initString)) {
            char firstChar = initString.toCharArray()[0];
            if (firstChar >= ASCII_A && firstChar <= ASCII_Z
                    || firstChar >= ASCII_a && firstChar <= ASCII_z) {
                pos = initString;
            } else {
                pos = "|" + initString;
            }
        }
        return pos;
    }
}
