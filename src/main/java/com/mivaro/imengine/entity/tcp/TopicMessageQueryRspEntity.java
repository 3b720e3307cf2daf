/*
 * Holds the result of a topic message query as a list of ProtocolEntity objects and parcels that
 * list for passing between Android components. The list is flattened with writeList, so each
 * element is written according to its own runtime type and restored through the class loader given
 * when reading.
 */
package com.mivaro.imengine.entity.tcp;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * @file TopicMessageQueryRspEntity.java
 * @brief 话题消息查询响应
 */
public class TopicMessageQueryRspEntity extends ProtocolEntity
{

    public static final String logTag = TopicMessageQueryRspEntity.class.getSimpleName();

    public List<ProtocolEntity> entities;

    public List<ProtocolEntity> getEntities()
    {
        return entities;
    }

    public void setEntities(List<ProtocolEntity> entities)
    {
        this.entities = entities;
    }

    @Override
    public String toString()
    {
        return "TopicMessageQueryRspEntity [mEntities=" + entities + "]";
    }

    @Override
    public int describeContents()
    {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        // writeList stores a type tag with each element, so subclasses of ProtocolEntity keep
        // their type through the round trip; a null list is written as a negative count and is
        // read back as null.
        dest.writeList(this.entities);
    }

    public TopicMessageQueryRspEntity()
    {
    }

    public TopicMessageQueryRspEntity(Parcel in)
    {
        this.entities = in.readArrayList(ProtocolEntity.class.getClassLoader());
    }

    public static final Parcelable.Creator<TopicMessageQueryRspEntity> CREATOR = new Parcelable.Creator<TopicMessageQueryRspEntity>()
    {
        @Override
        public TopicMessageQueryRspEntity createFromParcel(Parcel source)
        {
            return new TopicMessageQueryRspEntity(source);
        }

        @Override
        public TopicMessageQueryRspEntity[] newArray(int size)
        {
            return new TopicMessageQueryRspEntity[size];
        }
    };
}
