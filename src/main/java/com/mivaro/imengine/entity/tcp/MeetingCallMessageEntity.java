/*
 * Describes a meeting call request: the session, the sender's jid and nickname, a timestamp, a
 * subject and three int codes. The fields are parcelled as three strings, a long, a string and
 * three ints, and the Parcel constructor reads them back in that order. CREATOR connects Android's
 * unparceling to that constructor.
 */
package com.mivaro.imengine.entity.tcp;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * File description:
 * 会议会话请求消息
 */

public class MeetingCallMessageEntity extends ProtocolEntity {

    public String mSessionId;    //会话id

    public String mSenderJid;    //发送者jid

    public String mSenderNick;    //发送者昵称

    /**
     * Stored as a plain long, with no unit or clock enforced here.
     */
    public long mTimestamp;

    public String mSubject;    //主题

    public int mMeetingType;     //会议类型

    public int mMode;       //会议模式

    public int mRoomType;       //房间类型

    /**
     * Leaves every string null and every number zero; the fields are filled through setters or
     * directly, since they are public.
     */
    public MeetingCallMessageEntity() {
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
        // Built by concatenation, so a null subject or nickname appears as 'null' between the
        // quotes.
        return "MeetingCallMessageEntity{" +
                "mSessionId='" + mSessionId + '\'' +
                ", mSenderJid='" + mSenderJid + '\'' +
                ", mSenderNick='" + mSenderNick + '\'' +
                ", mTimestamp=" + mTimestamp +
                ", mSubject='" + mSubject + '\'' +
                ", mMeetingType=" + mMeetingType +
                ", mMode=" + mMode +
                ", mRoomType=" + mRoomType +
                '}';
    }

    /**
     * Zero declares that the parcel carries no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order is the parcel layout; any change must be made to the Parcel constructor
        // too.
        dest.writeString(this.mSessionId);
        dest.writeString(this.mSenderJid);
        dest.writeString(this.mSenderNick);
        dest.writeLong(this.mTimestamp);
        // The subject string comes after the long timestamp and before the ints, and reads must
        // keep it in that spot.
        dest.writeString(this.mSubject);
        // The three int codes share a type, so reordering them on one side only would silently
        // swap meeting type, mode and room type.
        dest.writeInt(this.mMeetingType);
        dest.writeInt(this.mMode);
        dest.writeInt(this.mRoomType);
    }

    /**
     * Reads three strings, a long, a string and three ints, exactly matching writeToParcel.
     */
    public MeetingCallMessageEntity(Parcel in) {
        this.mSessionId = in.readString();
        this.mSenderJid = in.readString();
        this.mSenderNick = in.readString();
        this.mTimestamp = in.readLong();
        this.mSubject = in.readString();
        this.mMeetingType = in.readInt();
        this.mMode = in.readInt();
        this.mRoomType = in.readInt();
    }

    /**
     * Android finds this field by name to rebuild instances, so it must stay public, static and
     * named CREATOR.
     */
    public static final Creator<MeetingCallMessageEntity> CREATOR = new Creator<MeetingCallMessageEntity>() {
        @Override
        public MeetingCallMessageEntity createFromParcel(Parcel source) {
            return new MeetingCallMessageEntity(source);
        }

        @Override
        public MeetingCallMessageEntity[] newArray(int size) {
            return new MeetingCallMessageEntity[size];
        }
    };
}
