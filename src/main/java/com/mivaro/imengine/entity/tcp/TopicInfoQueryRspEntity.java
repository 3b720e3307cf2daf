/*
 * Carries the answer to a single-topic query as one RoomTopicBean and moves it between Android
 * components through Parcel. The bean is written as a nested Parcelable and rebuilt with its own
 * class loader, and writeToParcel puts nothing else into the parcel.
 */
package com.mivaro.imengine.entity.tcp;

import android.os.Parcel;
import android.os.Parcelable;

import com.mivaro.imengine.model.RoomTopicBean;

/**
 * @file TopicInfoQueryRspEntity.java
 * @brief 查询单个话题响应
 */
public class TopicInfoQueryRspEntity extends ProtocolEntity
{

    public static final String logTag = TopicInfoQueryRspEntity.class.getSimpleName();

    public RoomTopicBean roomTopicBean;

    public RoomTopicBean getRoomTopicBean()
    {
        return roomTopicBean;
    }

    public void setRoomTopicBean(RoomTopicBean roomTopicBean)
    {
        this.roomTopicBean = roomTopicBean;
    }

    @Override
    public String toString()
    {
        return "TopicInfoQueryRspEntity [mRoomTopicBean=" + roomTopicBean + "]";
    }

    @Override
    public int describeContents()
    {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        // A null bean is written as a null marker and comes back as null from readParcelable, so
        // roomTopicBean may be absent after a round trip and readers must allow for it.
        dest.writeParcelable(this.roomTopicBean, flags);
    }

    public TopicInfoQueryRspEntity()
    {
    }

    public TopicInfoQueryRspEntity(Parcel in)
    {
        this.roomTopicBean = in.readParcelable(RoomTopicBean.class.getClassLoader());
    }

    public static final Parcelable.Creator<TopicInfoQueryRspEntity> CREATOR = new Parcelable.Creator<TopicInfoQueryRspEntity>()
    {
        @Override
        public TopicInfoQueryRspEntity createFromParcel(Parcel source)
        {
            return new TopicInfoQueryRspEntity(source);
        }

        @Override
        public TopicInfoQueryRspEntity[] newArray(int size)
        {
            return new TopicInfoQueryRspEntity[size];
        }
    };
}
