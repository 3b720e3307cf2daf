/*
 * Carries the ProtocolEntity results of a message query together with the ID of the session they
 * belong to, and parcels both. The session string is written first and the list second, and the
 * Parcel constructor reads them back in that order.
 */
package com.mivaro.imengine.entity.tcp;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * 消息查询所返回的消息实体
 */
public class MessageQueryRspEntity extends ProtocolEntity {
    /**
     * Class simple name, resolved from the class.
     */
    public static final String SIMPLE_NAME = MessageQueryRspEntity.class.getSimpleName();
    /** 会话ID */
    public String sessionId;

    /** 消息集合 */
    public List<ProtocolEntity> entities;

    public MessageQueryRspEntity() {
    }

    public List<ProtocolEntity> getEntities() {
        return entities;
    }

    public String getSessionId() {
        return sessionId;
    }

    public void setEntities(List<ProtocolEntity> entities) {
        this.entities = entities;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    @Override
    public String toString() {
        // Log text in a bracketed format, unlike the brace style of the neighbouring entities.
        return "MessageQueryRspEntity [mSessionId=" + sessionId + ", mEntities=" + entities + "]";
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The string must come before the list, because the constructor reads in this order.
        dest.writeString(this.sessionId);
        // Each element is written with a type tag through writeValue, so mixed subclasses can
        // share the list.
        dest.writeList(this.entities);
    }

    public MessageQueryRspEntity(Parcel in) {
        this.sessionId = in.readString();
        // Comes back as an ArrayList. The ProtocolEntity class loader resolves each element's
        // class.
        this.entities = in.readArrayList(ProtocolEntity.class.getClassLoader());
    }

    public static final Parcelable.Creator<MessageQueryRspEntity> CREATOR = new Parcelable.Creator<MessageQueryRspEntity>() {
        @Override
        public MessageQueryRspEntity createFromParcel(Parcel source) {
            return new MessageQueryRspEntity(source);
        }

        @Override
        public MessageQueryRspEntity[] newArray(int size) {
            return new MessageQueryRspEntity[size];
        }
    };
}
