/*
 * Pairs a session ID with one MessageBean and parcels both. The string goes first and the bean
 * follows as a nested Parcelable that carries its own type information. The two constructors build
 * an instance directly or from a Parcel, and CREATOR routes framework reads to the Parcel
 * constructor.
 */
package com.mivaro.imengine.entity.tcp;

import android.os.Parcel;
import android.os.Parcelable;

import com.mivaro.imengine.model.MessageBean;

/**
 * 接收的消息体结构
 */
public class MessageEntity extends ProtocolEntity {
    /**
     * Taken from the class, so it stays correct if the class is renamed.
     */
    public static final String SIMPLE_NAME = MessageEntity.class
            .getSimpleName();

    /** 会话ID */
    public String sessionId;
    /** 消息对象 */
    public MessageBean messageBean;

    public MessageBean getMessageBean() {
        return messageBean;
    }

    public String getSessionId() {
        return sessionId;
    }

    public void setMessageBean(MessageBean messageBean) {
        this.messageBean = messageBean;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public String toString() {
        return "MessageEntity{" + "mSessionId='" + sessionId + '\''
                + ", mMessageBean=" + messageBean + '}';
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.sessionId);
        // writeParcelable puts the bean's class name ahead of its data, so the reader can find the
        // matching CREATOR. The flags are passed on unchanged.
        dest.writeParcelable(this.messageBean, flags);
    }

    public MessageEntity() {
    }

    /**
     * Stores both references as given; the bean is shared, not copied.
     */
    public MessageEntity(String sessionId, MessageBean messageBean) {
        this.sessionId = sessionId;
        this.messageBean = messageBean;
    }

    public MessageEntity(Parcel in) {
        this.sessionId = in.readString();
        // The MessageBean class loader is used to resolve the class name written with the bean.
        // The read must come after the session string to match the write order.
        this.messageBean = (MessageBean) in
                .readParcelable(MessageBean.class.getClassLoader());
    }

    public static final Parcelable.Creator<MessageEntity> CREATOR = new Parcelable.Creator<MessageEntity>() {
        @Override
        public MessageEntity createFromParcel(Parcel source) {
            return new MessageEntity(source);
        }

        @Override
        public MessageEntity[] newArray(int size) {
            return new MessageEntity[size];
        }
    };
}
