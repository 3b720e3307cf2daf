/*
 * A batch LivingRoom response: a status code, an error message and a list of LivingRoomEntity
 * entries. The class is Parcelable. writeToParcel writes superclass state, then code, errorMessage
 * and livingRoom. The Parcel constructor reads them back in the same order, so any added field
 * must go at the same position on both sides. CREATOR delegates to that constructor.
 */
package com.mivaro.imengine.entity.http;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * 批量获取指定LivingRoom
 */
public class GetListLivingRoomEntity extends HttpEntity
{

	/** 状态码 */
	public int code;

    /** 错误信息 */
    public String errorMessage;

    /** 返回LivingRoom列表 */
    public ArrayList<LivingRoomEntity> livingRoom;

    /**
     * 构造函数
     */
    public GetListLivingRoomEntity()
	{
		super();
	}

	public int getCode()
	{
		return code;
	}

	public String getErrorMessage()
	{
		return errorMessage;
	}

	public ArrayList<LivingRoomEntity> getLivingRoom()
	{
		return livingRoom;
	}

	public void setCode(int code)
	{
		this.code = code;
	}

	public void setErrorMessage(String errorMessage)
	{
		this.errorMessage = errorMessage;
	}

	public void setLivingRoom(ArrayList<LivingRoomEntity> livingRoom)
	{
		this.livingRoom = livingRoom;
	}

	@Override
    public String toString()
    {
        return "ListLivingRoomEntity{" +
                "mCode=" + code +
                ", mErrorMessage='" + errorMessage + '\'' +
                ", mLivingRoom=" + livingRoom +
                '}';
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        super.writeToParcel(dest, flags);
        dest.writeInt(this.code);
        // writeString accepts null, so an absent error message round-trips as null.
        dest.writeString(this.errorMessage);
        dest.writeList(this.livingRoom);
    }

    public GetListLivingRoomEntity(Parcel in)
    {
        super(in);
        this.code = in.readInt();
        this.errorMessage = in.readString();
        // The LivingRoomEntity class loader lets the list elements be recreated; the result is an
        // ArrayList, or null if none was written.
        this.livingRoom = in.readArrayList(LivingRoomEntity.class.getClassLoader());
    }

    @Override
    public int describeContents()
    {
        // 0 means no file descriptors are flagged in the contents.
        return 0;
    }

    public static final Parcelable.Creator<GetListLivingRoomEntity> CREATOR = new Parcelable.Creator<GetListLivingRoomEntity>()
    {
        @Override
        public GetListLivingRoomEntity createFromParcel(Parcel source)
        {
            // Rebuilds through the Parcel constructor, so the read order there must track
            // writeToParcel.
            return new GetListLivingRoomEntity(source);
        }

        @Override
        public GetListLivingRoomEntity[] newArray(int size)
        {
            return new GetListLivingRoomEntity[size];
        }
    };

}
