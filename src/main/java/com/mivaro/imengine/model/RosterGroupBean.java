package com.mivaro.imengine.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Reply entity of the HTTP task that uses it.
 */
public class RosterGroupBean extends BaseBean implements Comparable<RosterGroupBean> {

    public static final Parcelable.Creator<RosterGroupBean> CREATOR = new Parcelable.Creator<RosterGroupBean>() {
        @Override
        public RosterGroupBean createFromParcel(Parcel source) {
            return new RosterGroupBean(source);
        }

        @Override
        public RosterGroupBean[] newArray(int size) {
            return new RosterGroupBean[size];
        }
    };

    public String groupId;
    public String groupName;
    public int itemCount;

    public RosterGroupBean() {
    }

    public RosterGroupBean(Parcel in) {
        super(in);
        this.groupId = in.readString();
        this.groupName = in.readString();
        this.itemCount = in.readInt();
    }

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public int getItemCount() {
        return itemCount;
    }

    public void setItemCount(int itemCount) {
        this.itemCount = itemCount;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(this.groupId);
        dest.writeString(this.groupName);
        dest.writeInt(this.itemCount);
    }

    @Override
    public String toString() {
        return "RosterGroupBean{" + "groupId=" + groupId + ", " + "groupName=" + groupName + ", " + "itemCount=" + itemCount + "}";
    }

    @Override
    public int compareTo(RosterGroupBean another) {
        if (this == another) {
            return 0;
        }
        if (another == null) {
            return 1;
        }
        return this.groupName.compareTo(another.groupName);
    }
}
