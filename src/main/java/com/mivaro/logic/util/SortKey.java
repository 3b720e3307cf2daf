/*
 * Builds sort keys from names and caches them: the pinyin from HanziToPinyinTool, prefixed with
 * "|" unless it starts with an ASCII letter. It also derives a one-char group key from a sort key.
 * The cache is never pruned.
 */
package com.mivaro.logic.util;

import android.text.TextUtils;

import java.util.Hashtable;

/**
 * 获得某个字符串的拼音排序键并缓存在Hashtable中
 * 排序按照key的ASCII值进行排序
 *
 */

public final class SortKey {
    private static final int ASCII_A = 'A';
    private static final int ASCII_Z = 'Z';
    private static final int ASCII_a = 97;
    private static final int ASCII_z = 'z';

	  /**
	   * Hashtable synchronizes each get and put, so two threads may both compute a key, with the
	   * same result.
	   */
	  private static final Hashtable<String, String> mName2Sortkey = new Hashtable<String, String>();
	   
    private SortKey() {};
    
	public static String getSortKeyByName(String name) {
		// 如果sortkey已经存在，不用再转换了
        if(!TextUtils.isEmpty(name)) {
            String sortKey = mName2Sortkey.get(name);
            if (sortKey != null) {
            	return sortKey;
            }
            sortKey = HanziToPinyinTool.getPinyinFromHanzi(name);
            sortKey = sortKeyAddSpecialChar(sortKey);
            mName2Sortkey.put(name, sortKey);
            return sortKey;
        }
        // '|' sorts after every ASCII letter, so empty names and non-letter keys land after A–Z.
        // For example, "1abc" gives "|1ABC" with group "#", and "zhang" gives "ZHANG" with group
        // "Z".
        return "|";
	}
	

	public static String sortKeyAddSpecialChar(String initString) {
		if(!TextUtils.isEmpty(initString)) {
			char test = initString.toCharArray()[0];
			if((test >= ASCII_A && test <= ASCII_Z) || (test >= ASCII_a && test <= ASCII_z)) {
				return initString;
			}else {
				return "|" + initString;
			}
		}
		return "|";
		
	}

	 public static String getCompareGroupKey(String sortKey) {
			String groupKey;
			if (TextUtils.isEmpty(sortKey) || sortKey.charAt(0) == '|') {
				groupKey = "#";
			} else {
				groupKey = sortKey.substring(0, 1);
			}
			return groupKey;
		}
}
