/*
 * Carries the details of a completed room to-do: the creator, nickname, session, sender, the mTId
 * value, the content text and the time, and serializes them as an Android Parcelable. Six strings
 * are written and read in one fixed order, followed by the timestamp long. The Parcel constructor
 * must mirror writeToParcel exactly, and CREATOR builds instances through that constructor. The
 * message entity in the same package nests this class as its payload.
 */
package com.mivaro.imengine.entity.tcp;

import android.os.Parcel;
import android.os.Parcelable;

public class RoomToDoCompleteNotifyEntity extends ProtocolEntity {
    /**
     * Simple class name, usable as a log tag.
     */
    public static final String tag = RoomToDoCompleteNotifyEntity.class.getSimpleName();

    public String mCreator;
    public String mNickName;
    public String mSessionId;
    public String mSenderId;
    public String mTId;
    public String mContent;
    public long mTimestamp;


    public RoomToDoCompleteNotifyEntity() {}

    /**
     * Reads creator, nickname, session id, sender id, mTId, content and then the timestamp,
     * matching writeToParcel. The first six values are all strings, so a misordered read would not
     * fail; it would put values in the wrong fields.
     */
    public RoomToDoCompleteNotifyEntity(Parcel in) {
        mCreator = in.readString();
        mNickName = in.readString();
        mSessionId = in.readString();
        mSenderId = in.readString();
        mTId = in.readString();
        mContent = in.readString();
        mTimestamp = in.readLong();
    }


    public String getContent() {
        return mContent;
    }

    public String getCreator() {
        return mCreator;
    }

    public String getNickName() {
        return mNickName;
    }

    public String getSenderId() {
        return mSenderId;
    }

    public String getSessionId() {
        return mSessionId;
    }

    public String getTId() {
        return mTId;
    }

    public long getTimestamp() {
        return mTimestamp;
    }

    public void setContent(String content) {
        mContent = content;
    }

    public void setCreator(String creator) {
        mCreator = creator;
    }

    public void setNickName(String nickName) {
        mNickName = nickName;
    }

    public void setSenderId(String senderId) {
        mSenderId = senderId;
    }

    public void setSessionId(String sessionId) {
        mSessionId = sessionId;
    }

    public void setTId(String tId) {
        mTId = tId;
    }

    public void setTimestamp(long timestamp) {
        mTimestamp = timestamp;
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("RoomToDoCompleteNotifyEntity{");
        sb.append("mCreator='").append(mCreator).append('\'');
        sb.append(", mNickName='").append(mNickName).append('\'');
        sb.append(", mSessionId='").append(mSessionId).append('\'');
        sb.append(", mSenderId='").append(mSenderId).append('\'');
        sb.append(", mTId='").append(mTId).append('\'');
        sb.append(", mContent='").append(mContent).append('\'');
        sb.append(", mTimestamp=").append(mTimestamp);
        sb.append('}');
        return sb.toString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mCreator);
        dest.writeString(mNickName);
        dest.writeString(mSessionId);
        dest.writeString(mSenderId);
        dest.writeString(mTId);
        dest.writeString(mContent);
        // The timestamp is the only non-string value and must stay last to match the constructor's
        // final readLong.
        dest.writeLong(mTimestamp);
    }

    public static final Parcelable.Creator<RoomToDoCompleteNotifyEntity> CREATOR = new Parcelable.Creator<RoomToDoCompleteNotifyEntity>() {
        @Override
        public RoomToDoCompleteNotifyEntity createFromParcel(Parcel in) {
            return new RoomToDoCompleteNotifyEntity(in);
        }

        @Override
        public RoomToDoCompleteNotifyEntity[] newArray(int size) {
            return new RoomToDoCompleteNotifyEntity[size];
        }
    };
}
