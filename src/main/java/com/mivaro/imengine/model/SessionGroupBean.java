/*
 * Models a session group (id, name, sort key, pin flag and icon type) that can be sorted and sent
 * across Android Parcels. compareTo orders groups by the pin flag first, then by compareKey, and
 * falls back to groupName when the keys tie. Both strings must therefore be non-null on any group
 * that gets sorted. Parcel write and read share one field order, with the pin flag carried as a
 * single byte.
 */
package com.mivaro.imengine.model;

import android.os.Parcel;

/**
 * 会话组
 */

public class SessionGroupBean extends BaseBean implements Comparable<SessionGroupBean> {

    /**
     * 会话组图标，不同项目中自定义样式
     */
    public static final int ICON_TYPE_0 = 0;
    public static final int ICON_TYPE_1 = 1;
    public static final int ICON_TYPE_2 = 2;
    public static final int ICON_TYPE_3 = 3;

    public String groupId;
    public String groupName;
    public String compareKey;
    public boolean top = false;
    /**
     * Any int is accepted through setIconType; only ICON_TYPE_0 to ICON_TYPE_3 (0 to 3) are named,
     * and new groups start at 0.
     */
    public int iconType = ICON_TYPE_0;

    public SessionGroupBean() {
    }

    public String getCompareKey() {
        return compareKey;
    }

    public String getGroupId() {
        return groupId;
    }

    public String getGroupName() {
        return groupName;
    }

    /**
     * @return 会话组图标，具体样式由项目自行定义
     */
    public int getIconType() {
        return iconType;
    }

    public boolean isTop() {
        return top;
    }

    public void setCompareKey(String compareKey) {
        this.compareKey = compareKey;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    /**
     * 会话组图标，具体样式由项目自行定义
     */
    public void setIconType(int iconType) {
        this.iconType = iconType;
    }

    public void setTop(boolean top) {
        this.top = top;
    }

    @Override
    public String toString() {
        return "SessionGroupBean{" +
                "mGroupId='" + groupId + '\'' +
                ", mGroupName='" + groupName + '\'' +
                ", mCompareKey='" + compareKey + '\'' +
                ", mTop=" + top +
                ", mIconType=" + iconType +
                '}';
    }

    /**
     * 排序规则：
     * 1. 按top排序（非置顶的排在置顶的前面）
     * 2. 按CompareKey和GroupName升序
     */
    @Override
    public int compareTo(SessionGroupBean another) {
        // A null argument returns 1, so this group ranks after null.
        if (another == null) {
            return 1;
        }

        // 相同对象
        if (this == another) {
            return 0;
        }

        // 按top排序
        if (this.top != another.isTop()) {
            // When the flags differ, the pinned group ranks higher. Example: this is unpinned and
            // another is pinned, which gives -1, so this comes first in ascending order and pinned
            // groups end up last.
            return another.isTop() ? -1 : 1;
        }

        // 按key和name排序
        int result = this.compareKey.compareTo(another.getCompareKey());
        if (result == 0) {
            // Example: keys "a" and "a" with names "x" and "y" give a result of 0 on the key, so
            // the names decide, and the result is negative ("x" comes before "y").
            return this.groupName.compareTo(another.getGroupName());
        } else {
            return result;
        }
    }

    /*****************序列化********************/

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.groupId);
        dest.writeString(this.groupName);
        dest.writeString(this.compareKey);
        // The pin flag goes out as byte 1 or 0. The constructor treats any nonzero byte as true.
        dest.writeByte(this.top ? (byte) 1 : (byte) 0);
        dest.writeInt(this.iconType);
    }

    public SessionGroupBean(Parcel in) {
        this.groupId = in.readString();
        this.groupName = in.readString();
        this.compareKey = in.readString();
        this.top = in.readByte() != 0;
        this.iconType = in.readInt();
    }

    public static final Creator<SessionGroupBean> CREATOR = new Creator<SessionGroupBean>() {
        @Override
        public SessionGroupBean createFromParcel(Parcel source) {
            return new SessionGroupBean(source);
        }

        @Override
        public SessionGroupBean[] newArray(int size) {
            return new SessionGroupBean[size];
        }
    };
}
