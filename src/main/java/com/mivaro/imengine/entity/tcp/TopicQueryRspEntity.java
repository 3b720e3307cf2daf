/*
 * Carries the response to a room's topic list query: the room id, a topic count and the topic
 * beans, and parcels them for Android IPC. The count is a separate field from the list, and
 * nothing in this class keeps the two equal, so topicCount need not match the list size.
 */
package com.mivaro.imengine.entity.tcp;

import android.os.Parcel;
import android.os.Parcelable;

import com.mivaro.imengine.model.RoomTopicBean;

import java.util.ArrayList;

/**
 * @file TopicQueryRspEntity.java
 * @brief 话题列表查询响应
 */
public class TopicQueryRspEntity extends ProtocolEntity
{

    public static final String logTag = TopicQueryRspEntity.class.getSimpleName();

    public String roomId;

    public long topicCount;

    public ArrayList<RoomTopicBean> roomTopicBeans;

    public String getRoomId()
    {
        return roomId;
    }

    public ArrayList<RoomTopicBean> getRoomTopicBeans()
    {
        return roomTopicBeans;
    }

    public long getTopicCount()
    {
        return topicCount;
    }

    public void setRoomId(String roomId)
    {
        this.roomId = roomId;
    }

    public void setRoomTopicBeans(ArrayList<RoomTopicBean> roomTopicBeans)
    {
        this.roomTopicBeans = roomTopicBeans;
    }

    public void setTopicCount(long topicCount)
    {
        this.topicCount = topicCount;
    }

    @Override
    public String toString()
    {
        return "TopicQueryRspEntity [mRoomId=" + roomId + ", mTopicCount=" + topicCount + ", mRoomTopicBeans="
                + roomTopicBeans + "]";
    }

    @Override
    public int describeContents()
    {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        // This order is the parcel layout, string, long, list, and the Parcel constructor reads it
        // back in the same order; if roomId and topicCount swapped places here alone, readString
        // would consume the eight bytes of the long and every later field would be misread.
        dest.writeString(this.roomId);
        dest.writeLong(this.topicCount);
        dest.writeList(this.roomTopicBeans);
    }

    public TopicQueryRspEntity()
    {
    }

    public TopicQueryRspEntity(Parcel in)
    {
        this.roomId = in.readString();
        this.topicCount = in.readLong();
        // RoomTopicBean's class loader lets readArrayList resolve each element class; a null list
        // written by writeList comes back as null rather than empty.
        this.roomTopicBeans = in.readArrayList(RoomTopicBean.class.getClassLoader());
    }

    public static final Parcelable.Creator<TopicQueryRspEntity> CREATOR = new Parcelable.Creator<TopicQueryRspEntity>()
    {
        @Override
        public TopicQueryRspEntity createFromParcel(Parcel source)
        {
            return new TopicQueryRspEntity(source);
        }

        @Override
        public TopicQueryRspEntity[] newArray(int size)
        {
            return new TopicQueryRspEntity[size];
        }
    };
}
