/*
 * Holds one group entry as plain state: an id, a parent id, a name, an icon string, a sort number,
 * a red-mark flag and an untyped child list, each with its own getter and setter. The field names
 * match the AppGroup columns.
 */
package com.mivaro.snmessenger.model;

import java.util.ArrayList;
import java.util.List;

/**
 * model of group item
 */
public class GroupItem {

	private String mGroupName;

	private List<Object> mChildList;

	private String mGroupId;

	private String mIcon;

	private int mSort;

	private String mParent;

	private boolean mIsRedMark;

	public GroupItem() {
		super();
		// Starts with an empty list and no red mark, so getChildList is not null unless
		// setChildList is given null.
		mChildList = new ArrayList<Object>();
		mIsRedMark = false;
	}

	public void setGroupId(String groupId) {
		mGroupId = groupId;
	}

	public String getGroupId() {
		return mGroupId;
	}

	public void setGroupName(String groupName) {
		mGroupName = groupName;
	}

	public String getGroupName() {
		return mGroupName;
	}
	

	public void setParentId(String parent) {
		mParent = parent;
	}

	public String getParentId() {
		return mParent;
	}

	public void setSort(int sort) {
		mSort = sort;
	}

	public int getSort() {
		return mSort;
	}

	public void setChildList(List<Object> childList) {
		// Keeps the caller's own list, not a copy, so later changes to that list show through this
		// item.
		mChildList = childList;
	}

	public List<Object> getChildList() {
		return mChildList;
	}

	public void setIcon(String icon) {
		mIcon = icon;
	}

	public String getIcon() {
		return mIcon;
	}

	public boolean getRedMark() {
		return mIsRedMark;
	}
	
	public void setRedMark(boolean isRedMark) {
		mIsRedMark = isRedMark;
	}
}
