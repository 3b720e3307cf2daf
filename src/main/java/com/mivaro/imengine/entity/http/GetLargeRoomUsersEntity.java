/*
 * A large room user response: a status code and a list of LargeRoomMemberBx entries. The class is
 * Parcelable. writeToParcel writes superclass state, then code, then roomMembers. The Parcel
 * constructor reads them back in that order, and CREATOR rebuilds instances from a Parcel through
 * it.
 */
package com.mivaro.imengine.entity.http;

import android.os.Parcel;
import android.os.Parcelable;

import com.mivaro.imengine.model.ext.LargeRoomMemberBx;

import java.util.ArrayList;

/**
 * 获取大群用户
 */

public class GetLargeRoomUsersEntity extends HttpEntity
{

	/** 状态码 */
	public int code;

    /** 大群用户 列表*/
	public ArrayList<LargeRoomMemberBx> roomMembers;

    /**
     * 构造函数
     */
    public GetLargeRoomUsersEntity()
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

    public void setCode(int code)
	{
		this.code = code;
	}

    public void setRoomMembers(ArrayList<LargeRoomMemberBx> roomMembers)
    {
        this.roomMembers = roomMembers;
    }

    @Override
    public String toString()
    {
        return "GetLargeRoomUsersEntity{" +
                "mCode=" + code +
                ", mRoomMembers=" + roomMembers +
                '}';
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        super.writeToParcel(dest, flags);
        dest.writeInt(this.code);
        // Each element is written by its runtime type, so every LargeRoomMemberBx must be writable
        // to a Parcel; a null list is preserved as null.
        dest.writeList(this.roomMembers);
    }

    public GetLargeRoomUsersEntity(Parcel in)
    {
        super(in);
        this.code = in.readInt();
        // The LargeRoomMemberBx class loader lets the elements be recreated, and the value is
        // always an ArrayList or null.
        this.roomMembers = in.readArrayList(LargeRoomMemberBx.class.getClassLoader());
    }

    @Override
    public int describeContents()
    {
        // Returns 0, so nothing in the contents is marked as a file descriptor.
        return 0;
    }

    public static final Parcelable.Creator<GetLargeRoomUsersEntity> CREATOR = new Parcelable.Creator<GetLargeRoomUsersEntity>()
    {
        @Override
        public GetLargeRoomUsersEntity createFromParcel(Parcel source)
        {
            return new GetLargeRoomUsersEntity(source);
        }

        @Override
        public GetLargeRoomUsersEntity[] newArray(int size)
        {
            return new GetLargeRoomUsersEntity[size];
        }
    };

}
