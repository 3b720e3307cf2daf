/*
 * Holds one virtual team group, made of an int id, a name and a parent id kept as a string,
 * parcelled as int, string, string in that order.
 */
package com.mivaro.imengine.entity.http;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * @Desc : 虚拟组织分组实体类
 */
public class VirtualTeamGroup implements Parcelable {
    public int mGroupId;//虚拟组织分组Id
    public String mGroupName;//虚拟组织分组名称
    /**
     * Stored as a String, unlike the int mGroupId, so matching a group to its parent requires
     * converting one side.
     */
    public String mParentId;//虚拟组织父级id

    /**
     * Leaves mGroupId at 0 and both strings null.
     */
    public VirtualTeamGroup() {
    }

    public int getGroupId() {
        return mGroupId;
    }

    public void setGroupId(int groupId) {
        mGroupId = groupId;
    }

    public String getGroupName() {
        return mGroupName;
    }

    public void setGroupName(String groupName) {
        mGroupName = groupName;
    }

    public String getParentId() {
        return mParentId;
    }

    public void setParentId(String parentId) {
        mParentId = parentId;
    }

    @Override
    public String toString() {
        final StringBuffer sb = new StringBuffer("VirtualTeamGroup{");
        sb.append("mGroupId=").append(mGroupId);
        sb.append(", mGroupName='").append(mGroupName).append('\'');
        sb.append(", mParentId='").append(mParentId).append('\'');
        sb.append('}');
        return sb.toString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeInt(mGroupId);
        parcel.writeString(mGroupName);
        parcel.writeString(mParentId);
    }

    public VirtualTeamGroup(Parcel parcel) {
        mGroupId = parcel.readInt();
        mGroupName = parcel.readString();
        mParentId = parcel.readString();
    }

    /**
     * Android looks up this static field by name to unparcel groups.
     */
    public static final Creator<VirtualTeamGroup> CREATOR = new Creator<VirtualTeamGroup>() {
        @Override
        public VirtualTeamGroup createFromParcel(Parcel in) {
            return new VirtualTeamGroup(in);
        }

        @Override
        public VirtualTeamGroup[] newArray(int size) {
            return new VirtualTeamGroup[size];
        }
    };
}
