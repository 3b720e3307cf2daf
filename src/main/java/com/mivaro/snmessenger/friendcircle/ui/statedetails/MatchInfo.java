/*
 * Describes one clickable region of a comment: its raw and converted positions, its text and its
 * type. Matches sort by position, and a sorted list can be reduced so that no two regions overlap.
 */
package com.mivaro.snmessenger.friendcircle.ui.statedetails;

import java.util.Iterator;
import java.util.List;

public class MatchInfo implements Comparable<MatchInfo> {

    // 正则匹配到字符后，所存储的字符串的初始位置、结束位置、字符、匹配项类型
    public int start;
    public int end;
    public String text;
    public int matchType;
    // 将正则匹配字符串进行转换后的字符串在SpannableString中的起始位置和结束位置
    public int cnvStart;
    public int cnvEnd;
    // 将正则匹配字符串进行转换后的字符串
    public String cnvText;

    // 项类型
    public static final int MATCH_TYPE_URL = 1;
    public static final int MATCH_TYPE_AT = 2;
    public static final int MATCH_TYPE_TOPIC = 3;
    public static final int MATCH_TYPE_COMMENT_REPLIER = 4;
    public static final int MATCH_TYPE_COMMENTATOR = 5;

    public MatchInfo(int start, int end, String text, int matchtype) {
        this.start = start;
        this.end = end;
        this.text = text;
        this.matchType = matchtype;
    }

    /**
     * 去除重叠部分
     * @param matchList
     */
    public static void removeOverlappedRegions(List<MatchInfo> matchList) {
        // Expects the list sorted by compareTo. It keeps the first match and removes each later
        // one that starts before the end of the last kept match. For example, with [5,20) kept,
        // [10,15) is removed, but [20,25) stays because end is exclusive.
        if (matchList != null && !matchList.isEmpty()) {
            Iterator<MatchInfo> matchIterator = matchList.iterator();
            MatchInfo beforeMatchInfo = null;
            // 获取第一个元素
            if (matchIterator.hasNext()) {
                beforeMatchInfo = matchIterator.next();
            }
            while (matchIterator.hasNext()) {
                MatchInfo afterMatchInfo = matchIterator.next();
                if (beforeMatchInfo.end > afterMatchInfo.start) {
                    matchIterator.remove();
                } else {
                    beforeMatchInfo = afterMatchInfo;
                }
            }
        }
    }

    @Override
    public int compareTo(MatchInfo o) {
        // Orders by start, then by end, so among matches with the same start the shorter one comes
        // first and is the one that survives overlap removal.
        if (this == o) {
            return 0;
        }
        if (start < o.start) {
            return -1;
        } else if (start > o.start) {
            return 1;
        } else {
            if (end < o.end) {
                return -1;
            } else if (end > o.end) {
                return 1;
            }
            return 0;
        }
    }
}
