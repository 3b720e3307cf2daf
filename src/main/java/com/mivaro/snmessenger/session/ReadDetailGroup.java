/*
 * Holds one header of the read-detail list: a type (UNREAD_GROUP or READ_GROUP), an id and a
 * display name. The adapter uses the type, not the position, as the key to find the group's
 * members.
 */
package com.mivaro.snmessenger.session;

public class ReadDetailGroup {
	public static final int UNREAD_GROUP = 1;
	public static final int READ_GROUP = 2;
    private int mGroupID;
    private int mGroupType;
    private String mGroupName;
	public int getGroupID() {
		return mGroupID;
	}
	public void setGroupID(int mGroupID) {
		this.mGroupID = mGroupID;
	}
	public int getGroupType() {
		return mGroupType;
	}
	public void setGroupType(int mGroupType) {
		this.mGroupType = mGroupType;
	}
	public String getGroupName() {
		return mGroupName;
	}
	public void setGroupName(String mGroupName) {
		this.mGroupName = mGroupName;
	}
}
