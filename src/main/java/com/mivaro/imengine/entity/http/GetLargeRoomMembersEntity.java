/*
 * A large room member query response: a status code, a total member count and a list of
 * LargeRoomMemberBx entries. The class is Parcelable. writeToParcel writes superclass state, then
 * code, totalNumber and roomMembers. The Parcel constructor reads them in the same order.
 * describeContents reports 0, and CREATOR rebuilds instances through the Parcel constructor.
 */
package com.mivaro.imengine.entity.http;

import android.os.Parcel;
import android.os.Parcelable;

import com.mivaro.imengine.model.ext.LargeRoomMemberBx;

import java.util.ArrayList;

/**
 * 查询大群聊天室成员（分页查询）
 */

public class GetLargeRoomMembersEntity extends HttpEntity
{

	/** 状态码 */
	public int code;

    /** 成员列表总数 */
    public int totalNumber;

    /** 大群用户 列表*/
	public ArrayList<LargeRoomMemberBx> roomMembers;

    public GetLargeRoomMembersEntity()
    {
        super();
    }

    public int getCode()
    {
        return code;
    }

    public ArrayList<LargeRoomMemberBx> getRoomMembers()
    {
        return roomMembers;
    }

    public int getTotalNumber()
    {
        return totalNumber;
    }

    public void setCode(int code)
    {
        this.code = code;
    }

    public void setRoomMembers(ArrayList<LargeRoomMemberBx> roomMembers)
    {
        this.roomMembers = roomMembers;
    }

    public void setTotalNumber(int totalNumber)
    {
        this.totalNumber = totalNumber;
    }

    @Override
    public String toString()
    {
        return "GetLargeRoomMembersEntity{" +
                "mCode=" + code +
                ", mTotalNumber=" + totalNumber +
                ", mRoomMembers=" + roomMembers +
                '}';
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        super.writeToParcel(dest, flags);
        dest.writeInt(this.code);
        // code and totalNumber are both ints written back to back, so their order here and in the
        // Parcel constructor must match or the two values swap silently.
        dest.writeInt(this.totalNumber);
        dest.writeList(this.roomMembers);
    }

    public GetLargeRoomMembersEntity(Parcel in)
    {
        super(in);
        this.code = in.readInt();
        this.totalNumber = in.readInt();
        // The member list is read last with the LargeRoomMemberBx class loader; nothing here
        // checks totalNumber against the size of this list.
        this.roomMembers = in.readArrayList(LargeRoomMemberBx.class.getClassLoader());
    }

    @Override
    public int describeContents()
    {
        // 0 flags no file descriptors in the parceled contents.
        return 0;
    }

    public static final Parcelable.Creator<GetLargeRoomMembersEntity> CREATOR = new Parcelable.Creator<GetLargeRoomMembersEntity>()
    {
        @Override
        public GetLargeRoomMembersEntity createFromParcel(Parcel source)
        {
            return new GetLargeRoomMembersEntity(source);
        }

        @Override
        public GetLargeRoomMembersEntity[] newArray(int size)
        {
            return new GetLargeRoomMembersEntity[size];
        }
    };
}
