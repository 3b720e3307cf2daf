/*
 * Turns a string into uppercase pinyin for sorting or matching. Each character in the CJK range
 * U+4E00 to U+9FA5 is first swapped through a small substitution map, then replaced by the first
 * reading pinyin4j returns, without tone marks and with ü written as v. Other characters are kept
 * as they are. The second method only differs by putting an underscore before each syllable.
 */
package com.mivaro.snmessenger.tools;

import java.util.HashMap;
import java.util.Map;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

/**
 * pinyin4j:汉字转拼音工具类  
 *
 */
public class HanziToPinyinTool {
	/**
	 * Keys are lowercase unpadded hex char codes, as produced by Integer.toHexString; the
	 * substitute character's first reading is used in place of the original's.
	 */
	private static final Map<String, Character> specialHanzi = new HashMap<String, Character>();	//特殊的汉字
	
	/**
	 * Shared by both methods and set up once in the static block before any call.
	 */
	private static final HanyuPinyinOutputFormat outputFormat = new HanyuPinyinOutputFormat(); //汉字转拼音属性
	
	static {
		outputFormat.setToneType(HanyuPinyinToneType.WITHOUT_TONE); 
		outputFormat.setVCharType(HanyuPinyinVCharType.WITH_V); 
		
		//初始化几个特殊汉字
		specialHanzi.put("8d3e", '甲'); //贾 
		specialHanzi.put("5355", '山'); //单 
		specialHanzi.put("6c88", '审'); //沈 
		specialHanzi.put("4fde", '于'); //俞
	}
	
	/**
	 * 获取汉字串拼音,英文字符不变
	 * @param chinese 汉字串 
	 * @return 汉语拼音
	 */
	public static String getPinyinFromHanzi(String chinese) {
		final char[] chines = chinese.toCharArray();
		StringBuilder pinyinStr = new StringBuilder();
		try {
			for (char chine : chines) {
				// Each single character is tested against the range; anything outside it,
				// including letters, digits and surrogate halves, is appended unchanged.
				if(Character.toString(chine).matches("[\\u4E00-\\u9FA5]+")) {
					//判断是否是特殊汉字
					Character specialc = specialHanzi.get(Integer.toHexString(chine));
					if (specialc != null) {
						chine = specialc;
					}
					
					String[] temp = PinyinHelper.toHanyuPinyinStringArray(chine, outputFormat);
					// Only the first reading is kept; a character with no reading adds nothing to
					// the result.
					if(null != temp && temp.length > 0){
						//添加拼音
						pinyinStr.append(temp[0]);
					}
				}else {
					pinyinStr.append(chine);
				}
			}
		} catch (BadHanyuPinyinOutputFormatCombination e) {
			// A format error stops the loop, and the text built so far is still returned.
			e.printStackTrace();
		}
		// Uppercasing covers the kept non-Chinese characters too, e.g. a name of one character
		// read "wang" followed by "b" gives "WANGB", and in the underscore version "_WANGB".
		return pinyinStr.toString().toUpperCase();
	}

	/**
	 * 获取汉字串拼音,英文字符不变,每个拼音前加下划线
	 * 
	 * @param chinese 汉字串
	 * @return 汉语拼音
	 */
	public static String getPinyinFromHanzi2(String chinese) {
		final char[] chines = chinese.toCharArray();
		final StringBuilder pinyinStr = new StringBuilder();
		try {
			for (char chine : chines) {
				if (Character.toString(chine).matches("[\\u4E00-\\u9FA5]+")) {
					// 判断是否是特殊汉字
					Character specialc = specialHanzi.get(Integer.toHexString(chine));
					if (specialc != null) {
						chine = specialc;
					}

					String[] temp = PinyinHelper.toHanyuPinyinStringArray(chine, outputFormat);
					if (null != temp && temp.length > 0) {
						// 添加拼音
						pinyinStr.append("_" + temp[0]);
					}
				} else {
					pinyinStr.append(chine);
				}
			}
		} catch (BadHanyuPinyinOutputFormatCombination e) {
			e.printStackTrace();
		}
		return pinyinStr.toString().toUpperCase();
	}
}
