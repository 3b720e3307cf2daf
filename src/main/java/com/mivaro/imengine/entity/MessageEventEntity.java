/*
 * Holds a composing-state notice for a chat session, made of three string ids and a boolean, and
 * round-trips it through a Parcel. Setters fill it, and writeToParcel writes the four values in a
 * fixed order. CREATOR rebuilds the object through the private constructor, which reads that same
 * order.
 */
package com.mivaro.imengine.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Description: 聊天正在输入事件
 */

@SuppressWarnings("unused")
public class MessageEventEntity extends ProtocolEntity {

    private String mSessionId; // 会话id
    private String mJid;
    private String mSenderJid;
    private boolean mIsComposing; // 是否正在输入(T:正在输入, F:空闲)

    public MessageEventEntity() {
    }

    private MessageEventEntity(Parcel in) {
        this.mSessionId = in.readString();
        this.mJid = in.readString();
        this.mSenderJid = in.readString();
        // The flag travels as an int, and only 1 reads back as true; any other value, such as 0 or
        // a stray 2, becomes false.
        this.mIsComposing = in.readInt() == 1;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.mSessionId);
        dest.writeString(this.mJid);
        dest.writeString(this.mSenderJid);
        // Encodes true as 1 and false as 0, to match the == 1 check in the parcel constructor.
        dest.writeInt(mIsComposing ? 1 : 0);
    }

    public String getSessionId() {
        return mSessionId;
    }

    public void setSessionId(String sessionId) {
        mSessionId = sessionId;
    }

    public String getJid() {
        return mJid;
    }

    public void setJid(String jid) {
        mJid = jid;
    }

    public String getSenderJid() {
        return mSenderJid;
    }

    public void setSenderJid(String senderJid) {
        mSenderJid = senderJid;
    }

    public boolean isComposing() {
        return mIsComposing;
    }

    public void setComposing(boolean composing) {
        mIsComposing = composing;
    }

    @Override
    public String toString() {
        return String.format("mSessionId=%s, mJid=%s, mSenderJid=%s, mIsComposing=%s",
                mSessionId, mJid, mSenderJid, mIsComposing);
    }

    /**
     * Android finds this static CREATOR field by name to unmarshal the type; newArray only
     * allocates an array of null slots.
     */
    public static final Parcelable.Creator<MessageEventEntity> CREATOR = new Parcelable.Creator<MessageEventEntity>() {
        @Override
        public MessageEventEntity[] newArray(int size) {
            return new MessageEventEntity[size];
        }

        @Override
        public MessageEventEntity createFromParcel(Parcel in) {
            return new MessageEventEntity(in);
        }
    };
}
