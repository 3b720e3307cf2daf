/*
 * Holds the server's reply listing which room members have read a room notice, with the read count
 * and room size, and passes it across Android component boundaries as a Parcelable. The Parcel
 * constructor and writeToParcel must handle the four fields in one fixed order: room id, member
 * list, read count, room size. CREATOR rebuilds instances through that constructor.
 */
package com.mivaro.imengine.entity.tcp;

import android.os.Parcel;
import android.os.Parcelable;

import com.mivaro.imengine.model.ext.LargeRoomMemberBx;

import java.util.ArrayList;

/**
 * <p>
 * 群公告已读群成员列表响应
 */
public class RoomNoticeReadersRspEntity extends ProtocolEntity {
    public String mRoomId;

    /** 已读群公告的群成员列表 */
    public ArrayList<LargeRoomMemberBx> mMembers;

    /** 已读群成员个数 */
    public int mTotalSize;

    /** 群成员总数 */
    public int mRoomSize;


    public RoomNoticeReadersRspEntity() {}

    /**
     * Reads the fields in exactly the order writeToParcel wrote them. Swapping any two reads would
     * shift every later value, so the room id would be read as the member list, for example.
     */
    public RoomNoticeReadersRspEntity(Parcel in) {
        mRoomId = in.readString();
        // The LargeRoomMemberBx class loader lets the list's elements be rebuilt as that type. A
        // list written as null comes back as null here, not as an empty list.
        mMembers = in.readArrayList(LargeRoomMemberBx.class.getClassLoader());
        mTotalSize = in.readInt();
        mRoomSize = in.readInt();
    }


    public ArrayList<LargeRoomMemberBx> getMembers() {
        return mMembers;
    }

    public String getRoomId() {
        return mRoomId;
    }

    public int getRoomSize() {
        return mRoomSize;
    }

    public int getTotalSize() {
        return mTotalSize;
    }

    public void setMembers(ArrayList<LargeRoomMemberBx> members) {
        mMembers = members;
    }

    public void setRoomId(String roomId) {
        mRoomId = roomId;
    }

    public void setRoomSize(int roomSize) {
        mRoomSize = roomSize;
    }

    public void setTotalSize(int totalSize) {
        mTotalSize = totalSize;
    }

    @Override
    public String toString() {
        return "RoomNoticeReadersRspEntity{" +
                "mRoomId='" + mRoomId + '\'' +
                ", mMembers=" + mMembers +
                ", mTotalSize=" + mTotalSize +
                ", mRoomSize=" + mRoomSize +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mRoomId);
        // writeList writes each element by its own runtime type, so every member must be a type
        // Parcel can write.
        dest.writeList(mMembers);
        dest.writeInt(mTotalSize);
        dest.writeInt(mRoomSize);
    }

    public static final Parcelable.Creator<RoomNoticeReadersRspEntity> CREATOR = new Parcelable.Creator<RoomNoticeReadersRspEntity>() {
        @Override
        public RoomNoticeReadersRspEntity createFromParcel(Parcel in) {
            return new RoomNoticeReadersRspEntity(in);
        }

        @Override
        public RoomNoticeReadersRspEntity[] newArray(int size) {
            return new RoomNoticeReadersRspEntity[size];
        }
    };
}
