/*
 * Carries the result of a message query, a session id plus a list of MessageBean, which are
 * written to and read from a Parcel in that order. Callers fill it with the setters, and on the
 * receiving side CREATOR rebuilds it through the private constructor.
 */
package com.mivaro.imengine.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.mivaro.imengine.model.MessageBean;

import java.util.List;

/**
 * Description: 消息查询响应结果
 */

@SuppressWarnings("unused")
public class MessageQueryRspEntity extends ProtocolEntity {

    private static final String TAG = MessageQueryRspEntity.class.getSimpleName();

    private String mSessionId;
    private List<MessageBean> mMessageBeans;

    public MessageQueryRspEntity() {
    }

    private MessageQueryRspEntity(Parcel in) {
        this.mSessionId = in.readString();
        // readArrayList returns an ArrayList or null, so after unparceling mMessageBeans is an
        // ArrayList whatever List type the sender set.
        this.mMessageBeans = in.readArrayList(MessageBean.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.mSessionId);
        // writeList records a null list with a marker, so a null list reads back as null rather
        // than as an empty list.
        dest.writeList(this.mMessageBeans);
    }

    public String getSessionId() {
        return mSessionId;
    }

    public void setSessionId(String sessionId) {
        mSessionId = sessionId;
    }

    public List<MessageBean> getMessageBeans() {
        return mMessageBeans;
    }

    public void setMessageBeans(List<MessageBean> messageBeans) {
        mMessageBeans = messageBeans;
    }

    @Override
    public String toString() {
        return String.format("mSessionId=%s, mMessageBeans=%s", mSessionId, mMessageBeans);
    }

    public static final Parcelable.Creator<MessageQueryRspEntity> CREATOR = new Parcelable.Creator<MessageQueryRspEntity>() {
        @Override
        public MessageQueryRspEntity[] newArray(int size) {
            return new MessageQueryRspEntity[size];
        }

        @Override
        public MessageQueryRspEntity createFromParcel(Parcel in) {
            return new MessageQueryRspEntity(in);
        }
    };
}
