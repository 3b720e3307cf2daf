/*
 * Pairs a session id with one MessageBean and moves the two through a Parcel. The public
 * two-argument constructor or the setters fill it, and writeToParcel flattens it. CREATOR's
 * createFromParcel calls the private constructor, which reads the fields back in the same order.
 */
package com.mivaro.imengine.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.mivaro.imengine.model.MessageBean;

/**
 * Description: 消息实体
 */

@SuppressWarnings("unused")
public class MessageEntity extends ProtocolEntity {

    private static final String TAG = MessageEntity.class.getSimpleName();

    private String mSessionId;
    private MessageBean mMessageBean;

    public MessageEntity() {
    }

    public MessageEntity(String sessionId, MessageBean messageBean) {
        mSessionId = sessionId;
        mMessageBean = messageBean;
    }

    private MessageEntity(Parcel in) {
        // Field order here mirrors writeToParcel: the string first, then the bean. If either side
        // swapped them, the string read would consume the bean's bytes.
        this.mSessionId = in.readString();
        this.mMessageBean = in.readParcelable(MessageBean.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.mSessionId);
        // Passes the caller's flags on, so the nested bean is written with the same write flags as
        // this entity.
        dest.writeParcelable(this.mMessageBean, flags);
    }

    public String getSessionId() {
        return mSessionId;
    }

    public void setSessionId(String sessionId) {
        mSessionId = sessionId;
    }

    public MessageBean getMessageBean() {
        return mMessageBean;
    }

    public void setMessageBean(MessageBean messageBean) {
        mMessageBean = messageBean;
    }

    @Override
    public String toString() {
        return String.format("mSessionId=%s, mMessageBean=%s", mSessionId, mMessageBean);
    }

    public static final Parcelable.Creator<MessageEntity> CREATOR = new Parcelable.Creator<MessageEntity>() {
        @Override
        public MessageEntity[] newArray(int size) {
            return new MessageEntity[size];
        }

        @Override
        public MessageEntity createFromParcel(Parcel in) {
            return new MessageEntity(in);
        }
    };
}
