/*
 * Describes a meeting call request with the same eight fields and the same parcel layout as
 * MeetingCallMessageEntity. It is a separate type with its own CREATOR, so a parcel written by one
 * class is rebuilt by that class. Only toString differs, building its text with a StringBuffer
 * chain.
 */
package com.mivaro.imengine.entity.tcp;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * File description:
 * 会议会话请求消息
 */

public class MeetingCallV2MessageEntity extends ProtocolEntity {
    public String mSessionId;    //会话id

    public String mSenderJid;    //发送者jid

    public String mSenderNick;    //发送者昵称

    public long mTimestamp;

    public String mSubject;    //主题

    public int mMeetingType;     //会议类型

    public int mMode;       //会议模式

    public int mRoomType;       //房间类型

    /**
     * Leaves every string null and every number zero until the fields are set.
     */
    public MeetingCallV2MessageEntity() {
    }

    public int getMeetingType() {
        return mMeetingType;
    }

    public int getMode() {
        return mMode;
    }

    public int getRoomType() {
        return mRoomType;
    }

    public String getSenderJid() {
        return mSenderJid;
    }

    public String getSenderNick() {
        return mSenderNick;
    }

    public String getSessionId() {
        return mSessionId;
    }

    public String getSubject() {
        return mSubject;
    }

    public long getTimestamp() {
        return mTimestamp;
    }

    public void setMeetingType(int meetingType) {
        mMeetingType = meetingType;
    }

    public void setMode(int mode) {
        mMode = mode;
    }

    public void setRoomType(int roomType) {
        mRoomType = roomType;
    }

    public void setSenderJid(String senderJid) {
        mSenderJid = senderJid;
    }

    public void setSenderNick(String senderNick) {
        mSenderNick = senderNick;
    }

    public void setSessionId(String sessionId) {
        mSessionId = sessionId;
    }

    public void setSubject(String subject) {
        mSubject = subject;
    }

    public void setTimestamp(long timestamp) {
        mTimestamp = timestamp;
    }

    @Override
    public String toString() {
        // Appends each field in declaration order. For session "s1", sender jid "a", nickname "b",
        // timestamp 5, subject "t" and codes 1, 2, 3, it yields
        // MeetingCallV2MessageEntity{mSessionId='s1', mSenderJid='a', mSenderNick='b',
        // mTimestamp=5, mSubject='t', mMeetingType=1, mMode=2, mRoomType=3}. A null string is
        // appended as null.
        return new StringBuffer("MeetingCallV2MessageEntity{")
                .append("mSessionId='")
                .append(mSessionId).append('\'')
                .append(", mSenderJid='")
                .append(mSenderJid).append('\'')
                .append(", mSenderNick='")
                .append(mSenderNick).append('\'')
                .append(", mTimestamp=")
                .append(mTimestamp)
                .append(", mSubject='")
                .append(mSubject)
                .append('\'')
                .append(", mMeetingType=")
                .append(mMeetingType)
                .append(", mMode=")
                .append(mMode)
                .append(", mRoomType=")
                .append(mRoomType)
                .append('}').toString();
    }

    /**
     * Zero means the parcel holds no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This sequence is the parcel layout, and the Parcel constructor must read the same one.
        dest.writeString(this.mSessionId);
        dest.writeString(this.mSenderJid);
        dest.writeString(this.mSenderNick);
        dest.writeLong(this.mTimestamp);
        // The subject sits between the long timestamp and the three ints.
        dest.writeString(this.mSubject);
        dest.writeInt(this.mMeetingType);
        dest.writeInt(this.mMode);
        dest.writeInt(this.mRoomType);
    }

    /**
     * Reads three strings, a long, a string and three ints, in the order writeToParcel wrote them.
     */
    public MeetingCallV2MessageEntity(Parcel in) {
        this.mSessionId = in.readString();
        this.mSenderJid = in.readString();
        this.mSenderNick = in.readString();
        this.mTimestamp = in.readLong();
        this.mSubject = in.readString();
        // The three ints have the same type, so a misordered read would not fail; it would only
        // swap the values silently.
        this.mMeetingType = in.readInt();
        this.mMode = in.readInt();
        this.mRoomType = in.readInt();
    }

    /**
     * Android locates this field by name when unparceling; newArray only allocates a typed array
     * of the requested size.
     */
    public static final Creator<MeetingCallV2MessageEntity> CREATOR = new Creator<MeetingCallV2MessageEntity>() {
        @Override
        public MeetingCallV2MessageEntity createFromParcel(Parcel source) {
            return new MeetingCallV2MessageEntity(source);
        }

        @Override
        public MeetingCallV2MessageEntity[] newArray(int size) {
            return new MeetingCallV2MessageEntity[size];
        }
    };
}
