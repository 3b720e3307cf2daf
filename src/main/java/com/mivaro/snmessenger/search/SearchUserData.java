/*
 * Mutable holder that pairs an int type, meant as TYPE_EMPLOYEE or TYPE_ORGANIZE but not checked,
 * with an untyped list, whose reference is stored as given.
 */
package com.mivaro.snmessenger.search;

import java.util.List;

public class SearchUserData {
	public static final int TYPE_EMPLOYEE = 1;

	public static final int TYPE_ORGANIZE = 2;

	private int mType;
	private List<Object> mData;

	public SearchUserData(int type, List<Object> data) {
		mType = type;
		mData = data;
	}

	public List<Object> getData() {
		return mData;
	}

	public int getType() {
		return mType;
	}

	public void setData(List<Object> data) {
		this.mData = data;
	}

	public void setType(int type) {
		this.mType = type;
	}
}
