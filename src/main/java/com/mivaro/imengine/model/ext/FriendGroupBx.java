/*
 * Pairs a FriendGroupBean with a list of SmallStaffBean entries so that the group and the list can
 * be passed around and parcelled together. writeToParcel puts the group first and the list second,
 * the Parcel constructor reads them back in that order, and CREATOR calls that constructor.
 */
package com.mivaro.imengine.model.ext;

import android.os.Parcel;
import android.os.Parcelable;

import com.mivaro.imengine.model.FriendGroupBean;
import com.mivaro.imengine.model.SmallStaffBean;

import java.util.ArrayList;

/**
 * 好友分组 + 好友实体可混合实体类
 */
public class FriendGroupBx implements Parcelable {
    public FriendGroupBean friendGroup;
    public ArrayList<SmallStaffBean> friends;

    public FriendGroupBean getFriendGroup() {
        return friendGroup;
    }

    public ArrayList<SmallStaffBean> getFriends() {
        return friends;
    }

    public void setFriendGroup(FriendGroupBean friendGroup) {
        this.friendGroup = friendGroup;
    }

    public void setFriends(ArrayList<SmallStaffBean> friends) {
        this.friends = friends;
    }

    @Override
    public String toString() {
        return "FriendGroupBx{" + "mFriendGroup=" + friendGroup + ", mFriends=" + friends + '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(this.friendGroup, flags);
        // writeTypedList leaves out class names for each element, so the read side must use
        // SmallStaffBean.CREATOR. A null list is written as a marker and read back as null.
        dest.writeTypedList(this.friends);
    }

    public FriendGroupBx() {

    }

    public FriendGroupBx(Parcel source) {
        this.friendGroup = source.readParcelable(FriendGroupBean.class.getClassLoader());
        // Builds a fresh ArrayList from the parcel rather than giving back the list that was
        // written.
        this.friends = source.createTypedArrayList(SmallStaffBean.CREATOR);
    }

    public static final Creator<FriendGroupBx> CREATOR = new Creator<FriendGroupBx>() {

        @Override
        public FriendGroupBx createFromParcel(Parcel source) {
            return new FriendGroupBx(source);
        }

        @Override
        public FriendGroupBx[] newArray(int size) {
            return new FriendGroupBx[size];
        }
    };
}
