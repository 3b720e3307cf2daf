/*
 * Turns a string into uppercase pinyin. Each char in the U+4E00–U+9FA5 range is replaced by its
 * first toneless pinyin4j reading, with ü written as v, and every other char is copied unchanged.
 * Four hanzi are swapped for fixed substitutes before the lookup. The second method differs only
 * in putting "_" before each syllable. SortKey builds its keys from the first method.
 */
package com.mivaro.logic.util;

import java.util.HashMap;
import java.util.Map;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

public class HanziToPinyinTool {
	/**
	 * Keys are the lowercase hex of a char code, the form Integer.toHexString yields, so lookups
	 * match only that spelling.
	 */
	private static final Map<String, Character> specialHanzi = new HashMap<String, Character>();
	private static final HanyuPinyinOutputFormat PINYIN_FORMAT = new HanyuPinyinOutputFormat();
	static {
		//定义拼音输出格式
		PINYIN_FORMAT.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
		PINYIN_FORMAT.setVCharType(HanyuPinyinVCharType.WITH_V);
		//定义特殊汉字
		specialHanzi.put("8d3e", '甲');
		specialHanzi.put("5355", '山');
		specialHanzi.put("6c88", '审');
		specialHanzi.put("4fde", '于');
	}

	/**
	 * 将字符串中的汉字转换为拼音，字母和其他字符保持不变
	 */
	public static String getPinyinFromHanzi(String src) {
		// toCharArray returns a fresh array, so swapping in substitutes changes only this copy and
		// never the caller's string.
		char[] strArr = src.toCharArray();
		String[] strArr2 = null;
		Character ch = null;
		StringBuilder sb = new StringBuilder();
		try {
			//遍历字符串中的字符
			for (int i = 0; i < strArr.length; i++) {
				String hanziStr = Character.toString(strArr[i]);
				//判断某个字符是不是汉字
				if (hanziStr.matches("[\\u4E00-\\u9FA5]+")) {
					//判断是否是特殊汉字，如果是则转换为指定汉字
					ch = specialHanzi.get(Integer.toHexString(strArr[i]));
					if (ch != null) {
						strArr[i] = ch;
					}
					//获取该汉字的第一个读音
					strArr2 = PinyinHelper.toHanyuPinyinStringArray(strArr[i], PINYIN_FORMAT);
					//拼接拼音字符串
					if(strArr2 != null && strArr2.length > 0){
						// A hanzi with no reading adds nothing, so it is dropped from the output.
						sb.append(strArr2[0]);
					}
				} else {
					//非汉字则直接拼接
					sb.append(strArr[i]);
				}
			}
			//将全部汉字转换为拼音后返回
			return sb.toString().toUpperCase();
		} catch (BadHanyuPinyinOutputFormatCombination e) {
			// On a format error, the text built up to that char is still returned, uppercased.
			e.printStackTrace();
			return sb.toString().toUpperCase();
		}
	}

	//这是拼音加前置符"_"
	public static String getPinyinFromHanzi2(String src) {
		char[] strArr = src.toCharArray();
		String[] strArr2 = null;
		Character ch = null;
		StringBuilder sb = new StringBuilder();
		try {
			//遍历字符串中的字符
			for (int i = 0; i < strArr.length; i++) {
				String hanziStr = Character.toString(strArr[i]);
				//判断某个字符是不是汉字
				if (hanziStr.matches("[\\u4E00-\\u9FA5]+")) {
					//判断是否是特殊汉字，如果是则转换为指定汉字
					ch = specialHanzi.get(Integer.toHexString(strArr[i]));
					if (ch != null) {
						strArr[i] = ch;
					}
					//获取该汉字的第一个读音
					strArr2 = PinyinHelper.toHanyuPinyinStringArray(strArr[i], PINYIN_FORMAT);
					//拼接拼音字符串
					if(strArr2 != null && strArr2.length > 0){
						// The underscore marks where each syllable starts and survives
						// toUpperCase; e.g. "a" followed by a hanzi read "zhong" gives "A_ZHONG".
						sb.append("_"+strArr2[0]);
					}
				} else {
					//非汉字则直接拼接
					sb.append(strArr[i]);
				}
			}
			//将全部汉字转换为拼音后返回
			return sb.toString().toUpperCase();
		} catch (BadHanyuPinyinOutputFormatCombination e) {
			e.printStackTrace();
			return sb.toString().toUpperCase();
		}
	}

}
