/*
 * Holds one room id and two member lists and moves them through a Parcel. writeToParcel writes
 * roomId, then the disable list, then the enable list, and the Parcel constructor reads them back
 * in that order. Both lists are written untyped with writeList, so each element carries its own
 * type tag. On read, each element is resolved through SmallStaffBean's class loader.
 */
package com.mivaro.imengine.entity.tcp;

import android.os.Parcel;
import android.os.Parcelable;

import com.mivaro.imengine.model.SmallStaffBean;

import java.util.ArrayList;

/**
 * 禁言名单实体
 */
public class RoomMemberChatStatusListEntity extends ProtocolEntity {

    public String roomId;
    /** 禁言成员列表 */
    public ArrayList<SmallStaffBean> chatDisableMembers;
    /** 取消禁言成员列表 */
    public ArrayList<SmallStaffBean> chatEnableMembers;

    /**
     * Returns the stored list itself, not a copy, so changes a caller makes to it show up in this
     * entity; the setters likewise keep the caller's reference.
     */
    public ArrayList<SmallStaffBean> getChatDisableMembers() {
        return chatDisableMembers;
    }

    public ArrayList<SmallStaffBean> getChatEnableMembers() {
        return chatEnableMembers;
    }

    public String getRoomId() {
        return roomId;
    }

    public void setChatDisableMembers(ArrayList<SmallStaffBean> chatDisableMembers) {
        this.chatDisableMembers = chatDisableMembers;
    }

    public void setChatEnableMembers(ArrayList<SmallStaffBean> chatEnableMembers) {
        this.chatEnableMembers = chatEnableMembers;
    }

    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }

    @Override
    public String toString() {
        return "RoomMemberChatStatusListEntity{" +
                "mRoomId='" + roomId + '\'' +
                ", mChatDisableMembers=" + chatDisableMembers +
                ", mChatEnableMembers=" + chatEnableMembers +
                '}';
    }

    /* 以下为Parcel实现  */
    public static final Parcelable.Creator<RoomMemberChatStatusListEntity> CREATOR = new Parcelable.Creator<RoomMemberChatStatusListEntity>() {
        @Override
        public RoomMemberChatStatusListEntity createFromParcel(Parcel in) {
            return new RoomMemberChatStatusListEntity(in);
        }

        @Override
        public RoomMemberChatStatusListEntity[] newArray(int size) {
            return new RoomMemberChatStatusListEntity[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(roomId);
        // writeList records a null list with a -1 length marker, so null comes back as null and an
        // empty list stays empty.
        dest.writeList(chatDisableMembers);
        dest.writeList(chatEnableMembers);
    }

    public RoomMemberChatStatusListEntity() {
    }

    /**
     * readArrayList returns a raw ArrayList, hence the suppression; each element's type is only
     * what was written into the parcel.
     */
    @SuppressWarnings("unchecked")
    public RoomMemberChatStatusListEntity(Parcel in) {
        roomId = in.readString();
        // Read first because it was written first; swapping these two lines would silently
        // exchange the disabled and enabled members.
        chatDisableMembers = in.readArrayList(SmallStaffBean.class.getClassLoader());
        chatEnableMembers = in.readArrayList(SmallStaffBean.class.getClassLoader());
    }
}
