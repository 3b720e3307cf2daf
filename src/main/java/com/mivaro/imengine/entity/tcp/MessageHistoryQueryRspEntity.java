/*
 * Carries a list of ProtocolEntity results from a history query and moves it through an Android
 * Parcel. The list is the only field, written with writeList and read back with readArrayList.
 */
package com.mivaro.imengine.entity.tcp;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * 历史消息查询响应实体类
 */
public class MessageHistoryQueryRspEntity extends ProtocolEntity {
    /**
     * Class simple name, taken from the class so it follows renames.
     */
    public static final String SIMPLE_NAME = MessageHistoryQueryRspEntity.class.getSimpleName();

    /** 消息集合 */
    public List<ProtocolEntity> entities;

    public List<ProtocolEntity> getEntities() {
        return entities;
    }

    public void setEntities(List<ProtocolEntity> entities) {
        this.entities = entities;
    }

    @Override
    public String toString() {
        return "MessageHistoryQueryRspEntity{" + "mEntities=" + entities + '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeList writes the size and then each element through writeValue. writeValue tags
        // every element with its kind, so different ProtocolEntity subclasses can share one list.
        dest.writeList(this.entities);
    }

    public MessageHistoryQueryRspEntity() {
    }

    public MessageHistoryQueryRspEntity(Parcel in) {
        // The result is always an ArrayList, whatever List type was written. ProtocolEntity's
        // class loader resolves each element's class name.
        this.entities = in.readArrayList(ProtocolEntity.class.getClassLoader());
    }

    public static final Parcelable.Creator<MessageHistoryQueryRspEntity> CREATOR = new Parcelable.Creator<MessageHistoryQueryRspEntity>() {
        @Override
        public MessageHistoryQueryRspEntity createFromParcel(Parcel source) {
            return new MessageHistoryQueryRspEntity(source);
        }

        @Override
        public MessageHistoryQueryRspEntity[] newArray(int size) {
            return new MessageHistoryQueryRspEntity[size];
        }
    };
}
