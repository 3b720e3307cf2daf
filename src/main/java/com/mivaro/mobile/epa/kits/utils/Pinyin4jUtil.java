/*
 * Turns Chinese text into pinyin, listing every combination when characters have several readings.
 * Each converter writes one space-separated group per character, with the readings inside a group
 * separated by commas. parseSpellGroups splits that string into one map per group, and
 * combineSpellGroups forms every concatenation across the groups, joined by commas.
 * converterToFirstSpell keeps only first letters and uppercases the result; converterToSpell keeps
 * whole toneless readings.
 */
package com.mivaro.mobile.epa.kits.utils;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

/**
 * Pinyin4j工具类
 */
public class Pinyin4jUtil {
    /**
     * 字符拆分，生成一个字符的组合map
     *
     * @param spells 多种组合（例如：a,b c,d）
     * @return 例如第一个map，a=1,b=1
     */
    public static List<Map<String, Integer>> parseSpellGroups(String spells) {
        // Splits groups on single spaces and readings on commas. Repeated readings collapse into
        // one key whose value counts them, for example "z,c,z h" gives [{z=2,c=1},{h=1}]. Trailing
        // empty groups are dropped by String.split, and a null argument throws.
        List<Map<String, Integer>> resList = new ArrayList<Map<String, Integer>>();
        String[] spellGroups = spells.split(" ");
        for (String spellGroup : spellGroups) {
            Map<String, Integer> groupMap = new Hashtable<String, Integer>();
            String[] spellArr = spellGroup.split(",");
            for (String a : spellArr) {
                Integer count = groupMap.get(a);
                if (null == count) {
                    groupMap.put(a, 1);
                } else {
                    groupMap.remove(a);
                    groupMap.put(a, count + 1);
                }
            }
            resList.add(groupMap);
        }
        return resList;
    }

    /**
     * 多个字符集合组合
     *
     * @param resList List<Map<String,Integer>>集合
     * @return a,b c,d输出a,c a,d b,c b,d
     */
    public static String combineSpellGroups(List<Map<String, Integer>> resList) {
        // Builds the product of all groups step by step: each key so far is joined with each key
        // of the next group. An empty group leaves the previous result unchanged. The number of
        // results is the product of group sizes, so three characters with two readings each give
        // 8. Output order follows Hashtable iteration and is unspecified.
        Map<String, Integer> preGroupMap = null;
        for (int i = 0; i < resList.size(); i++) {
            Map<String, Integer> tmpMap = new Hashtable<String, Integer>();
            if (null != preGroupMap) {
                Set<String> preGroupKeys = preGroupMap.keySet();
                for (String key : preGroupKeys) {
                    Set<String> currGroupKeys = resList.get(i).keySet();
                    for (String currKey : currGroupKeys) {
                        tmpMap.put(key + currKey, 1);
                    }
                }
                if (tmpMap.size() > 0) {
                    preGroupMap.clear();
                }
            } else {
                Set<String> keys = resList.get(i).keySet();
                for (String key : keys) {
                    tmpMap.put(key, 1);
                }
            }
            if (tmpMap.size() > 0) {
                preGroupMap = tmpMap;
            }
        }

        StringBuffer resBuffer = new StringBuffer();
        if (null != preGroupMap) {
            Set<String> keySet = preGroupMap.keySet();
            for (String s : keySet) {
                resBuffer.append(s);
                resBuffer.append(",");
            }
        }
        String res = resBuffer.toString();
        // Drops the trailing comma. If there are no groups, the result is "".
        if (res.length() > 0) {
            res = res.substring(0, res.length() - 1);
        }

        return res;
    }

    /**
     * 转换为拼音首字母
     *
     * @param chinese str 汉字字符串
     * @return str 拼音首字母，多音字的各种组合以逗号分隔
     */
    public static String converterToFirstSpell(String chinese) {
        // For example, a character whose readings start with z and c, followed by one reading q,
        // gives "ZQ,CQ" in some order.
        StringBuffer spellWay = new StringBuffer();
        char[] nameChar = chinese.toCharArray();
        HanyuPinyinOutputFormat defaultFormat = new HanyuPinyinOutputFormat();
        defaultFormat.setCaseType(HanyuPinyinCaseType.LOWERCASE);
        defaultFormat.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
        for (int i = 0; i < nameChar.length; i++) {
            // Characters above 128 are looked up. Those with no reading produce an empty group,
            // and lower characters are kept as their own group.
            if (nameChar[i] > 128) {
                try {
                    String[] arrays = PinyinHelper.toHanyuPinyinStringArray(nameChar[i], defaultFormat);
                    if (arrays != null) {
                        for (int j = 0; j < arrays.length; j++) {
                            spellWay.append(arrays[j].charAt(0));
                            if (j != arrays.length - 1) {
                                spellWay.append(",");
                            }
                        }
                    }
                } catch (BadHanyuPinyinOutputFormatCombination e) {
                    LogUtils.e(e);
                }
            } else {
                spellWay.append(nameChar[i]);
            }
            spellWay.append(" ");
        }

        //【首字母逻辑】
        List<Map<String, Integer>> resList = parseSpellGroups(spellWay.toString());
        String spellResult = combineSpellGroups(resList).toUpperCase();
        return spellResult;
    }


    /**
     * 转换为汉字的拼音
     *
     * @param chinese str 汉字字符串
     * @return str 转换后拼音
     */
    public static String converterToSpell(String chinese) {
        // Same flow as converterToFirstSpell but keeps each whole lowercase reading and does not
        // change case. Readings that repeat after tones are removed collapse into one.
        StringBuffer spellWay = new StringBuffer();
        char[] nameChar = chinese.toCharArray();
        HanyuPinyinOutputFormat defaultFormat = new HanyuPinyinOutputFormat();
        defaultFormat.setCaseType(HanyuPinyinCaseType.LOWERCASE);
        defaultFormat.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
        for (int i = 0; i < nameChar.length; i++) {
            if (nameChar[i] > 128) {
                try {
                    String[] arrays = PinyinHelper.toHanyuPinyinStringArray(nameChar[i], defaultFormat);
                    if (arrays != null) {
                        for (int j = 0; j < arrays.length; j++) {
                            spellWay.append(arrays[j]);
                            if (j != arrays.length - 1) {
                                spellWay.append(",");
                            }
                        }
                    }
                } catch (BadHanyuPinyinOutputFormatCombination e) {
                    LogUtils.e(e);
                }
            } else {
                spellWay.append(nameChar[i]);
            }
            spellWay.append(" ");
        }

        List<Map<String, Integer>> resList = parseSpellGroups(spellWay.toString());
        String spellResult = combineSpellGroups(resList);

        return spellResult;
    }
}
