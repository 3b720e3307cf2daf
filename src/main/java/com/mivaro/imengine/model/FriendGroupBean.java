/*
 * Describes one friend group by id, name and friend count, and sends it across Android components
 * as a Parcelable. Groups are ordered by name through compareTo. The Parcel constructor reads the
 * two strings and the int in the order writeToParcel writes them.
 */
package com.mivaro.imengine.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 好友组实体类
 */
public class FriendGroupBean extends BaseBean implements Comparable<FriendGroupBean> {

    public String groupId;// 好友组id

    public String groupName;// 好友组名称

    public int friendCount;// 好友组好友个数

    public static final Parcelable.Creator<FriendGroupBean> CREATOR = new Parcelable.Creator<FriendGroupBean>() {
        /**
         * 从Parcel中读取数据，生成FriendGroupBean对象
         */
        @Override
        public FriendGroupBean createFromParcel(Parcel in) {
            return new FriendGroupBean(in);
        }

        //供外部类反序列化本类数组使用
        @Override
        public FriendGroupBean[] newArray(int size) {
            return new FriendGroupBean[size];
        }
    };

    /**
     * 默认构造函数
     */
    public FriendGroupBean() {
        super();
    }

    public int getFriendCount() {
        return friendCount;
    }

    public String getGroupId() {
        return groupId;
    }

    public String getGroupName() {
        return groupName;
    }

    public void setFriendCount(int friendCount) {
        this.friendCount = friendCount;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    @Override
    public String toString() {
        return "FriendGroupBean{" +
                "mGroupId='" + groupId + '\'' +
                ", mGroupName='" + groupName + '\'' +
                ", mFriendCount=" + friendCount +
                '}';
    }


    /**
     * 描述当前对象的类型，如果含有文件描述符，返回1，否则返回0，几乎所有情况都返回0
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * 这个方法中将对象的属性写入到Parcel中，这里必须考虑的是读和写的顺序
     * 在反序列化的构造器中要按照顺序读取。
     */
    @Override
    public void writeToParcel(Parcel out, int flags) {
        // The write order is string, string, int, which must match the reads in the Parcel
        // constructor.
        out.writeString(groupId);
        out.writeString(groupName);
        out.writeInt(friendCount);
    }

    /**
     * 参数传递过程中实现序列化的构造函数
     *
     * @param in 经过序列化的Parcel对象
     */
    public FriendGroupBean(Parcel in) {
        // Reads groupId, groupName and friendCount in exactly the order writeToParcel writes them.
        groupId = in.readString();
        groupName = in.readString();
        friendCount = in.readInt();
    }

    @Override
    public int compareTo(FriendGroupBean another) {
        // An instance compared with itself is equal without its name being read.
        if (this == another) {
            return 0;
        }
        // Returning a positive value places a null argument before this group.
        if (another == null) {
            return 1;
        }
        // String.compareTo orders by UTF-16 code units, so the order is case sensitive: for
        // example, "Work" sorts before "family" because 'W' is 87 and 'f' is 102.
        return this.groupName.compareTo(another.groupName);
    }
}
