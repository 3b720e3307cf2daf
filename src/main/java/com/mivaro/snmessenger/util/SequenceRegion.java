/*
 * A range of sequence numbers, inclusive at both ends, with a count fixed at construction. It has
 * no setters, prints as a single number or as "start-end", and orders ranges by start and then by
 * end.
 */
package com.mivaro.snmessenger.util;

/**
 * a class for sequence region<br>
 * 用于记录sequence区间<br>
 * 原子Sequence段，当endSeq等于StartSeq时为单条Sequence。
 * 
 * 
 */
public class SequenceRegion implements Comparable<SequenceRegion> {
	/** 获取区间块开始的sequence */
	private long mStartSeq;
	/** 获取区间块结束的sequence */
	private long mEndSeq;
	/** 区间块内消息数量 */
	private long mCount;

	/**
	 * Leaves start, end and count at 0.
	 */
	public SequenceRegion() {
	}

	/**
	 * 创建sequence区间
	 * 
	 * @param start
	 * @param end
	 */
	public SequenceRegion(long start, long end) {
		mStartSeq = start;
		mEndSeq = end;
		// Both ends are inclusive: 5 to 9 gives a count of 5, and equal ends give 1.
		mCount = mEndSeq - mStartSeq + 1;
	}

	/**
	 * 获取区间块结束的sequence
	 * 
	 * @return
	 */
	public long getEndSeq() {
		return mEndSeq;
	}

	/**
	 * 获取区间块开始的sequence
	 * 
	 * @return
	 */
	public long getStartSeq() {
		return mStartSeq;
	}

	/**
	 * 区间块内消息数量
	 * 
	 * @return
	 */
	public long getCount() {
		return mCount;
	}

	public String value() {
		String vaule;
		// A range prints as "5-9"; when end is not greater than start, only the end is printed,
		// for example "7".
		if (mEndSeq > mStartSeq) {
			vaule = mStartSeq + "-" + mEndSeq;
		} else {
			vaule = String.valueOf(mEndSeq);
		}
		return vaule;
	}

	@Override
	public int compareTo(SequenceRegion another) {
		if (this == another) {
			return 0;
		} else if (mStartSeq < another.getStartSeq()) {
			return -1;
		} else if (mStartSeq > another.getStartSeq()) {
			return 1;
		} else if (mEndSeq < another.getEndSeq()) {
			return -1;
		} else if (mEndSeq > another.getEndSeq()) {
			return 1;
		} else {
			return 0;
		}
	}
}
