/*
 * Builds cached sort keys from names by converting them to pinyin, places keys that don't start
 * with an ASCII letter after the lettered ones, and maps a key to a one-character index group.
 */
package com.mivaro.imengine.util;

import android.text.TextUtils;

import java.util.Hashtable;

/**
 * 名称排序相关操作
 */
public final class SortKey {

	/**
	 * Shared by all callers and keyed by the original name; entries are only ever added here, so
	 * it grows with each distinct non-empty name.
	 */
	public static final Hashtable<String, String> sortKeyCache = new Hashtable<String, String>();

	/**
	 * 构造排序key
	 * 
	 * @param pinyin
	 * @return
	 */
	public static String buildSortKey(String pinyin) {
		String sortKey = "|";
		if (!TextUtils.isEmpty(pinyin)) {
			char[] pinyinCharArray = pinyin.toCharArray();
			char firstChar = pinyinCharArray[0];
			// 非字母开头的排在后面
			if ((firstChar < 'A' || firstChar > 'Z') && (firstChar < 'a' || firstChar > 'z')) {
				// '|' is character 124, above 'z' at 122, so the prefixed keys compare after every
				// key that starts with a letter.
				sortKey = "|" + pinyin;
			} else {
				sortKey = pinyin;
			}
		}
		return sortKey;
	}

	/**
	 * 把排序用key转换成比较group用key
	 * 
	 * @param sortKey
	 * @return
	 */
	public static String getCompareGroupKey(String sortKey) {
		// "zhangsan" gives "z" and "|123" gives "#"; case is kept, so keys starting with "Z" and
		// "z" fall into different groups.
		if (TextUtils.isEmpty(sortKey) || sortKey.charAt(0) == '|') {
			return "#";
		} else {
			return sortKey.substring(0, 1);
		}
	}

	/**
	 * 得到排序用的key
	 * 
	 * @param name
	 * @return
	 */
	public static String getSortKeyByName(String name) {
		String sortKey = null;
		if (!TextUtils.isEmpty(name)) {
			sortKey = sortKeyCache.get(name);
			if (sortKey == null) {
				String pinyin = ChineseToPinyinTool.getPinyinFromChinese(name);
				sortKey = buildSortKey(pinyin);
				sortKeyCache.put(name, sortKey);
			}
		} else {
			// An empty name gets "|" without touching the cache.
			sortKey = "|";
		}
		return sortKey;
	}

}
