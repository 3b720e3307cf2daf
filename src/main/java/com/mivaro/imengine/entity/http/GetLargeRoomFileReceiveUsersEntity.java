/*
 * A response carrying staff for a large room file as SmallStaffBean entries, along with a status
 * code and two counts named received and unreceived. The class is Parcelable. writeToParcel writes
 * superclass state, then code, the vCards list, receivedCount and unReceivedCount. The Parcel
 * constructor reads them in that order, and CREATOR delegates to it.
 */
package com.mivaro.imengine.entity.http;

import android.os.Parcel;
import android.os.Parcelable;

import com.mivaro.imengine.model.SmallStaffBean;

import java.util.List;

public class GetLargeRoomFileReceiveUsersEntity extends HttpEntity
{

    /** 状态码 */
	public int code;

    /** 返回员工信息 */
    public List<SmallStaffBean> vCards;

    /**
     * Set independently of vCards; no code in this class derives this count from the list.
     */
    public int receivedCount;

    public int unReceivedCount;


    public GetLargeRoomFileReceiveUsersEntity()
	{
		super();
	}

    public int getCode()
    {
        return code;
    }

    public int getReceivedCount()
    {
        return receivedCount;
    }

    public int getUnReceivedCount()
    {
        return unReceivedCount;
    }

    public List<SmallStaffBean> getVCards()
    {
        return vCards;
    }

    public void setCode(int code)
    {
        this.code = code;
    }

    public void setReceivedCount(int receivedCount)
    {
        this.receivedCount = receivedCount;
    }

    public void setUnReceivedCount(int unReceivedCount)
    {
        this.unReceivedCount = unReceivedCount;
    }

    public void setVCards(List<SmallStaffBean> vCards)
    {
        this.vCards = vCards;
    }

    @Override
    public String toString()
    {
        return "GetLargeRoomFileReceiveUsersEntity{" +
                "mCode=" + code +
                ", mVCards=" + vCards +
                ", mReceivedCount=" + receivedCount +
                ", mUnReceivedCount=" + unReceivedCount +
                '}';
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        super.writeToParcel(dest, flags);
        dest.writeInt(this.code);
        // The list sits between code and the two counts. The two ints after it share a type, so
        // swapping them on only one side would exchange the counts without any error.
        dest.writeList(this.vCards);
        dest.writeInt(this.receivedCount);
        dest.writeInt(this.unReceivedCount);
    }

    public GetLargeRoomFileReceiveUsersEntity(Parcel in)
    {
        super(in);
        this.code = in.readInt();
        // readArrayList uses the SmallStaffBean class loader for the elements and yields an
        // ArrayList, or null if a null list was written.
        this.vCards = in.readArrayList(SmallStaffBean.class.getClassLoader());
        this.receivedCount = in.readInt();
        this.unReceivedCount = in.readInt();
    }

    public static final Parcelable.Creator<GetLargeRoomFileReceiveUsersEntity> CREATOR = new Parcelable.Creator<GetLargeRoomFileReceiveUsersEntity>()
    {
        @Override
        public GetLargeRoomFileReceiveUsersEntity createFromParcel(Parcel source)
        {
            // Builds the instance through the Parcel constructor, which must mirror the write
            // order of code, vCards, receivedCount and unReceivedCount.
            return new GetLargeRoomFileReceiveUsersEntity(source);
        }

        @Override
        public GetLargeRoomFileReceiveUsersEntity[] newArray(int size)
        {
            return new GetLargeRoomFileReceiveUsersEntity[size];
        }
    };

}
