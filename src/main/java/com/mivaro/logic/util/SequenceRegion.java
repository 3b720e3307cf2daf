/*
 * Represents runs of message sequence numbers as inclusive start-end regions, and converts between
 * sorted sets of numbers, sets of regions and comma-separated strings such as "1-20,30-35". Most
 * string operations first parse with getSeqRegionSet into a TreeSet ordered by compareTo. They
 * then work on the sorted regions and join them back with TextUtils.join, which uses each region's
 * toString. mergeSeqRegion (union) and getDeltaRegion (difference) form the set algebra, and
 * trimRegionWithBorder is built from the two; the other helpers read the first or last number,
 * test membership or keep a fixed count from the tail.
 */
package com.mivaro.logic.util;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.TreeSet;

public class SequenceRegion implements Comparable<SequenceRegion> {
    public long startSeq;
    public long endSeq;
    /**
     * Set once in the constructors as end - start + 1 (3-7 gives 5); nothing here updates it if
     * startSeq or endSeq are later changed through the public fields.
     */
    public long count;

    public SequenceRegion(long seq) {
        startSeq = seq;
        endSeq = seq;
        count = 1;
    }

    public SequenceRegion(long start, long end) {
        startSeq = start;
        endSeq = end;
        count = end - start + 1;
    }

    public long getCount() {
        return count;
    }

    public long getEndSeq() {
        return endSeq;
    }

    public long getStartSeq() {
        return startSeq;
    }

    @Override
    public String toString() {
        // A single-number region prints as the number alone, so joined regions come out in the
        // same format getSeqRegionSet parses.
        return endSeq > startSeq ? (startSeq + "-" + endSeq) : String.valueOf(endSeq);
    }

    @Override
    public int compareTo(SequenceRegion sr) {
        if (this == sr) {
            return 0;
        }
        if (startSeq < sr.getStartSeq()) {
            return -1;
        } else if (startSeq > sr.getStartSeq()) {
            return 1;
        } else if (endSeq < sr.getEndSeq()) {
            return -1;
        } else if (endSeq > sr.getEndSeq()) {
            return 1;
        } else {
            return 0;
        }
    }

    /**
     * 求区间L中不在区间R内的部分（差集）
     *
     * @param R 要排除的消息序列号区间
     * @param L 消息序列号区间
     * @return L去掉R后的消息序列号区间
     */
    public static String getDeltaRegion(final String R, final String L) {
        if (TextUtils.isEmpty(R)) {
            return L;
        }
        TreeSet<SequenceRegion> setR = getSeqRegionSet(R);
        TreeSet<SequenceRegion> setL = getSeqRegionSet(L);
        if (setR == null || setL == null) {
            return setL == null ? L : TextUtils.join(",", setL);
        }
        // Walks both sorted sets once, like a merge: srR is the current R region and only moves
        // forward, and each L region is cut against the R regions it overlaps. Example R
        // "3-4,6-7", L "1-10": 1-2 is kept before 3-4, 5 between the two R regions and 8-10 after
        // the last, giving "1-2,5,8-10".
        TreeSet<SequenceRegion> merged = new TreeSet<>();
        Iterator<SequenceRegion> itR = setR.iterator();
        Iterator<SequenceRegion> itL = setL.iterator();
        SequenceRegion srR = itR.hasNext() ? itR.next() : null;
        while (itL.hasNext()) {
            SequenceRegion srL = itL.next();
            // R regions that end before this L region starts remove nothing from it.
            while (srR != null && srR.getEndSeq() < srL.getStartSeq()) {
                srR = itR.hasNext() ? itR.next() : null;
            }
            // With no R regions left, this and every later L region pass through whole.
            if (srR == null) {
                merged.add(srL);
                continue;
            }
            // This L region ends before the current R region starts, so it is untouched and srR is
            // kept for later L regions.
            if (srL.getEndSeq() < srR.getStartSeq()) {
                merged.add(srL);
                continue;
            }
            // Keeps the part of L before the current R region starts, e.g. L 1-10 with R 3-4 keeps
            // 1-2.
            if (srL.getStartSeq() < srR.getStartSeq()) {
                SequenceRegion srld = new SequenceRegion(srL.getStartSeq(),
                        srR.getStartSeq() - 1);
                merged.add(srld);
            }
            // L and R end together, so this R region is used up; advance R before the next L
            // region.
            if (srL.getEndSeq() == srR.getEndSeq()) {
                if (itR.hasNext()) {
                    srR = itR.next();
                } else {
                    srR = null;
                }
                continue;
            }
            // Runs only while L extends past the current R region; if R reaches to or beyond L's
            // end, the rest of L is covered, nothing more is added and srR stays for the next L
            // region.
            while (srR != null && srL.getEndSeq() > srR.getEndSeq()) {
                if (itR.hasNext()) {
                    SequenceRegion srRr = itR.next();
                    // The next R region ends beyond this L. Keep the gap up to L's end or up to
                    // where that R region starts, whichever comes first, and hold that R region
                    // for the next L region.
                    if (srL.getEndSeq() < srRr.getEndSeq()) {
                        SequenceRegion srld = new SequenceRegion(srR.getEndSeq() + 1,
                                Math.min(srL.getEndSeq(), srRr.getStartSeq() - 1));
                        merged.add(srld);
                        srR = srRr;
                        break;
                    } else {
                        // The next R region ends at or before L's end, so the whole gap between
                        // the two R regions is kept, e.g. R 3-4 then 6-7 inside L 1-10 keeps 5.
                        SequenceRegion srld = new SequenceRegion(srR.getEndSeq() + 1,
                                srRr.getStartSeq() - 1);
                        merged.add(srld);

                        // When it ends with L, that R region is consumed as in the earlier
                        // equal-end case; otherwise it becomes current and the loop cuts the next
                        // gap.
                        if (srL.getEndSeq() == srRr.getEndSeq()) {
                            if (itR.hasNext()) {
                                srR = itR.next();
                            } else {
                                srR = null;
                            }
                            break;
                        } else {
                            srR = srRr;
                            continue;
                        }
                    }
                } else {
                    // No R regions remain, so L survives from just past this R region to its own
                    // end, e.g. 5-10 for L 1-10 and R 3-4; setting srR to null also ends the loop.
                    SequenceRegion srld = new SequenceRegion(srR.getEndSeq() + 1, srL.getEndSeq());
                    merged.add(srld);
                    srR = null;
                }
            }
        }
        return TextUtils.join(",", merged);
    }

    /**
     * 消息列表排序后的第一条消息的消息序列号
     *
     * @param listSeq 消息序列号列表
     * @return 消息序列号
     */
    public static long getFirstSeq(TreeSet<SequenceRegion> listSeq) {
        // An empty or null set gives -1, unlike getLastSeq, which gives 0.
        long seq = -1;
        if (listSeq != null && !listSeq.isEmpty()) {
            SequenceRegion sr = listSeq.first();
            if (sr != null) {
                seq = sr.getStartSeq();
            }
        }
        return seq;
    }

    /**
     * 消息序列号区间中最小的消息序列号
     *
     * @param listSeq 消息序列号区间列表
     * @return 消息序列号，没有时为-1
     */
    public static long getFirstSeq(String listSeq) {
        if (TextUtils.isEmpty(listSeq)) {
            return -1;
        }
        long seq = -1;
        SequenceRegion sr = getFirstSequenceRegion(listSeq);
        if (sr != null) {
            seq = sr.getStartSeq();
        }
        return seq;
    }

    public static SequenceRegion getFirstSequenceRegion(String listSeq) {
        if (TextUtils.isEmpty(listSeq)) {
            return null;
        }
        // Parses the whole string into a sorted set and returns the region with the smallest
        // start, and the smallest end among those sharing that start.
        TreeSet<SequenceRegion> listSeqRegion = getSeqRegionSet(listSeq);
        if (listSeqRegion != null && !listSeqRegion.isEmpty()) {
            return listSeqRegion.first();
        }
        return null;
    }

    /**
     * 消息列表排序后的最后一条消息的消息序列号
     *
     * @param listSeq 消息序列号列表
     * @return 消息序列号
     */
    public static long getLastSeq(TreeSet<SequenceRegion> listSeq) {
        // Reads endSeq of the region that sorts last, the one with the largest start; 0 marks an
        // empty or null set.
        long seq = 0;
        if (listSeq != null && !listSeq.isEmpty()) {
            SequenceRegion sr = listSeq.last();
            if (sr != null) {
                seq = sr.getEndSeq();
            }
        }
        return seq;
    }

    /**
     * 消息序列号区间中最大的消息序列号
     *
     * @param listSeq 消息序列号区间列表
     * @return 消息序列号，没有时为0
     */
    public static long getLastSeq(String listSeq) {
        if (TextUtils.isEmpty(listSeq)) {
            return 0;
        }
        long seq = 0;
        SequenceRegion sr = getLastSequenceRegion(listSeq);
        if (sr != null) {
            seq = sr.getEndSeq();
        }
        return seq;
    }

    public static SequenceRegion getLastSequenceRegion(String listSeq) {
        if (TextUtils.isEmpty(listSeq)) {
            return null;
        }
        TreeSet<SequenceRegion> listSeqRegion = getSeqRegionSet(listSeq);
        if (listSeqRegion != null && !listSeqRegion.isEmpty()) {
            return listSeqRegion.last();
        }
        return null;
    }

    /**
     * seq(long)集合转成区间字符串
     * 类似1-20,30-35
     *
     * @param list 消息序列号集合
     * @return 消息序列号区间字符串
     */
    public static String getSeqRegion(final TreeSet<Long> list) {
        if (list == null || list.isEmpty()) {
            return null;
        }

        // Writes numbers in ascending TreeSet order: a run's start when it opens, and "-end" only
        // when the run held more than one number. Example {1,2,3,5,7,8}: "1", then the gap before
        // 5 writes "-3,5", the gap before 7 writes ",7" since 5 stood alone, and the final check
        // adds "-8", giving "1-3,5,7-8".
        StringBuilder builder = new StringBuilder();
        Iterator<Long> it = list.iterator();
        long last = it.next();
        builder.append(last);
        // head 为当前连续区间的起点
        long head = last;
        while (it.hasNext()) {
            long seq = it.next();
            // A jump of more than one closes the run at last and opens a new one at seq;
            // consecutive numbers only move last forward.
            if (seq > last + 1) {
                if (last > head) {
                    builder.append("-");
                    builder.append(last);
                    builder.append(",");
                    builder.append(seq);
                } else {
                    builder.append(",");
                    builder.append(seq);
                }
                head = seq;
            }
            last = seq;
        }
        // Closes the final run, which has no later gap to trigger the loop's branch.
        if (last > head) {
            builder.append("-");
            builder.append(last);
        }
        return builder.toString();
    }

    /**
     * 消息序列号列表转成消息区间列表
     *
     * @param listSeq 消息序列号列表
     * @return 消息区间列表
     */
    public static String getSeqRegionBySeqs(final ArrayList<Long> listSeq) {
        if (listSeq == null || listSeq.isEmpty()) {
            return null;
        }
        // Zero and negative numbers are dropped and duplicates collapse in the TreeSet; if nothing
        // is left, getSeqRegion returns null.
        TreeSet<Long> list = new TreeSet<>();
        for (long seq : listSeq) {
            if (seq > 0) {
                list.add(seq);
            }
        }
        return getSeqRegion(list);
    }

    /**
     * 消息序列号区间集合转成消息区间字符串
     *
     * @param listSeqRegion 消息序列号区间列表
     * @return 消息区间列表
     */
    public static String getSeqRegionBySequenceRegions(TreeSet<SequenceRegion> listSeqRegion) {
        if (listSeqRegion == null || listSeqRegion.isEmpty()) {
            return null;
        }
        return TextUtils.join(",", listSeqRegion);
    }

    /**
     * 消息区间字符串转成消息序列号区间集合
     *
     * @param listSeq 消息区间字符串
     * @return 消息序列号区间集合
     */
    public static TreeSet<SequenceRegion> getSeqRegionSet(String listSeq) {
        if (TextUtils.isEmpty(listSeq)) {
            return null;
        }
        TreeSet<SequenceRegion> list = new TreeSet<>();
        long start, end;
        // Each comma-separated part is either "start-end" or a single number, trimmed and parsed
        // with Long.valueOf, which throws NumberFormatException on non-numeric text. Empty parts
        // and ranges with an empty side are skipped, so "1-3,,5" yields 1-3 and 5.
        String[] seqs = listSeq.split(",");
        for (String seq : seqs) {
            if (seq.contains("-")) {
                String[] temp = seq.split("-");
                String first = temp[0];
                String last = temp[1];
                if (TextUtils.isEmpty(first) || TextUtils.isEmpty(last)) {
                    continue;
                }
                start = Long.valueOf(first.trim());
                end = Long.valueOf(last.trim());
            } else {
                if (!TextUtils.isEmpty(seq)) {
                    long id = Long.valueOf(seq.trim());
                    start = id;
                    end = id;
                } else {
                    continue;
                }
            }
            list.add(new SequenceRegion(start, end));
        }
        return list;
    }

    /**
     * 合并消息序列号区间列表
     *
     * @param left  消息序列号区间列表
     * @param right 消息序列号区间列表
     * @return 合并后的新的消息序列号区间列表
     */
    public static String mergeSeqRegion(String left, String right) {
        if (TextUtils.isEmpty(left)) {
            return right;
        }
        if (TextUtils.isEmpty(right)) {
            return left;
        }
        TreeSet<SequenceRegion> listLeftRegion = getSeqRegionSet(left);
        TreeSet<SequenceRegion> listRightRegion = getSeqRegionSet(right);

        TreeSet<SequenceRegion> merged = new TreeSet<>();
        // Unions both parsed sets into left's set, then sweeps them in start order, keeping one
        // open region startSeq..endSeq and extending it whenever the next region overlaps or
        // touches it. Example "1-3,8" with "4-5": 4 <= 3 + 1 extends to 1-5, 8 > 5 + 1 closes it,
        // giving "1-5,8".
        listLeftRegion.addAll(listRightRegion);
        if (listLeftRegion.isEmpty()) {
            return null;
        }
        SequenceRegion merging = null;
        long startSeq, endSeq;
        Iterator<SequenceRegion> it = listLeftRegion.iterator();
        merging = it.next();
        startSeq = merging.getStartSeq();
        endSeq = merging.getEndSeq();
        while (it.hasNext()) {
            SequenceRegion sr = it.next();
            // A region ending inside the open one is already covered.
            if (sr.getEndSeq() <= endSeq) {
                continue;
            }
            if (sr.getStartSeq() <= endSeq + 1 && sr.getEndSeq() > endSeq) {
                endSeq = sr.getEndSeq();
                continue;
            }
            // A gap of at least one number: emit the open region and start a new one from sr.
            merged.add(new SequenceRegion(startSeq, endSeq));
            startSeq = sr.getStartSeq();
            endSeq = sr.getEndSeq();
        }
        merged.add(new SequenceRegion(startSeq, endSeq));
        return TextUtils.join(",", merged);
    }

    public static boolean regionContains(TreeSet<SequenceRegion> list, long seq) {
        // Linear scan over every region; a seq of 0 or below always gives false.
        if (list != null && !list.isEmpty() && seq > 0) {
            for (SequenceRegion part : list) {
                long start = part.getStartSeq();
                long end = part.getEndSeq();
                if (seq >= start && seq <= end) {
                    return true;
                }
            }
        }
        return false;
    }

    public static boolean regionContains(String listSeqRegion, long seq) {
        if (TextUtils.isEmpty(listSeqRegion) || seq <= 0) {
            return false;
        }
        TreeSet<SequenceRegion> list = getSeqRegionSet(listSeqRegion);
        for (SequenceRegion part : list) {
            long start = part.getStartSeq();
            long end = part.getEndSeq();
            if (seq >= start && seq <= end) {
                return true;
            }
        }
        return false;
    }

    /**
     * 以尾部为基准，取定额数量的序列号区间列表
     *
     * @param listSeqRegion 序列号区间列表
     * @param countLimit    定额数量
     * @return List<SequenceRegion>
     */
    public static List<SequenceRegion> trimRegionFromEndWithCount(String listSeqRegion, long countLimit) {
        List<SequenceRegion> listSequenceRegion = new ArrayList<>();
        if (TextUtils.isEmpty(listSeqRegion) || countLimit <= 0) {
            return listSequenceRegion;
        }

        TreeSet<SequenceRegion> listCopy = getSeqRegionSet(listSeqRegion);
        if (listCopy != null && !listCopy.isEmpty()) {
            Iterator<SequenceRegion> it = listCopy.iterator();
            while (it.hasNext()) {
                listSequenceRegion.add(it.next());
            }
        }

        if (listSequenceRegion.isEmpty()) {
            return listSequenceRegion;
        }

        int countSum = 0;
        int index;
        // Sums region counts from the last region backwards, stopping once the sum has passed
        // countLimit or every region has been added.
        for (index = listSequenceRegion.size() - 1; index >= 0; index--) {
            if (countSum > countLimit) {
                break;
            }
            countSum = (int) (countSum + listSequenceRegion.get(index).getCount());
        }
        // index 指向使累计数量超出定额的区间
        index++;

        // Example "1-10,20-25" with limit 8: the sums are 6 then 16 and index ends at 0; region
        // 1-10 overshoots by 8, so its tail 9-10 is inserted after it, and the sublist from there
        // holds 9-10 and 20-25, eight numbers in total.
        if (countSum > countLimit) {
            // 取下一个区间的最后部分
            if (listSequenceRegion.get(index).getCount() > (countSum - countLimit)) {
                SequenceRegion tempSeq = listSequenceRegion.get(index);
                SequenceRegion newTempSeq =
                        new SequenceRegion(tempSeq.getStartSeq() + countSum - countLimit,
                                tempSeq.getEndSeq());
                listSequenceRegion.add(index + 1, newTempSeq);
            }
            index++;
            // 去除多余的区间
            listSequenceRegion = listSequenceRegion.subList(index, listSequenceRegion.size());
        }
        // When the total never exceeds countLimit, every region is returned.
        return listSequenceRegion;
    }

    /**
     * 消息列表两侧修剪
     *
     * @param beforeTrim 被修剪的消息列表
     * @param start      起点
     * @param end        终点
     * @return 落在起点与终点之间的消息序列号区间
     */
    public static String trimRegionWithBorder(String beforeTrim, long start, long end) {
        if (TextUtils.isEmpty(beforeTrim) || end < start) {
            return null;
        }
        // 最小序列号是1
        String left = start > 1 ? new SequenceRegion(1, start - 1).toString() : null;


        //最大正整数
        String right = new SequenceRegion(end + 1, Integer.MAX_VALUE - 1).toString();
        //比较对象可以为null
        String border = left != null ? (left + "," + right) : right;
        // Merging beforeTrim with the border covers every number outside start..end, and
        // subtracting the border leaves only the parts of beforeTrim inside it. Example "1-10"
        // with 3..6: the merge gives one region from 1 up to Integer.MAX_VALUE - 1, and removing
        // "1-2" and the upper border leaves "3-6".
        return getDeltaRegion(border, mergeSeqRegion(beforeTrim, border));
    }
}
