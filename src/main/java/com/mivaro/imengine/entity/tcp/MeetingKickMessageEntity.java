/*
 * Carries a kick-from-meeting event through an Android Parcel. It holds the meeting session, the
 * sender's JID and nickname, a timestamp, and the ID of the person being removed. It shares the
 * four-field prefix of the other meeting entities and adds kickId last. writeToParcel and the
 * Parcel constructor must keep that order, and CREATOR connects the constructor to the framework.
 */
package com.mivaro.imengine.entity.tcp;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 踢出会议协议实体
 */
public class MeetingKickMessageEntity extends ProtocolEntity implements Parcelable {

    public static final Creator<MeetingKickMessageEntity> CREATOR = new Creator<MeetingKickMessageEntity>() {
        @Override
        public MeetingKickMessageEntity createFromParcel(Parcel source) {
            return new MeetingKickMessageEntity(source);
        }

        @Override
        public MeetingKickMessageEntity[] newArray(int size) {
            return new MeetingKickMessageEntity[size];
        }
    };
    public String sessionId; // 会议ID
    public String senderJid; // 发送者JID
    public String senderNick; // 发送者昵称
    public long timestamp; // 时间戳
    public String kickId; // 踢出会议人员ID

    public MeetingKickMessageEntity() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * kickId is the fifth item, written after the long. Moving it before timestamp on only one
     * side would make the long read consume the bytes of a string.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.sessionId);
        dest.writeString(this.senderJid);
        dest.writeString(this.senderNick);
        dest.writeLong(this.timestamp);
        dest.writeString(this.kickId);
    }

    /**
     * Mirrors writeToParcel. kickId is read last and comes back null when it was written as null.
     */
    public MeetingKickMessageEntity(Parcel in) {
        this.sessionId = in.readString();
        this.senderJid = in.readString();
        this.senderNick = in.readString();
        this.timestamp = in.readLong();
        this.kickId = in.readString();
    }

    /**
     * Returns the removed person's ID. Nothing here compares it with senderJid.
     */
    public String getKickId() {
        return kickId;
    }

    public void setKickId(String kickId) {
        this.kickId = kickId;
    }

    public String getSenderJid() {
        return senderJid;
    }

    public void setSenderJid(String senderJid) {
        this.senderJid = senderJid;
    }

    public String getSenderNick() {
        return senderNick;
    }

    public void setSenderNick(String senderNick) {
        this.senderNick = senderNick;
    }

    public String getSessionId() {
        return sessionId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    /**
     * Unlike the other strings, kickId is printed without quotes.
     */
    @Override
    public String toString() {
        return "MeetingKickMessageEntity{" + "mSessionId='" + sessionId + '\'' + ", mSenderJid='" + senderJid + '\'' + ", mSenderNick='" + senderNick + '\'' + ", mTimestamp=" + timestamp + ", mKickId=" + kickId + '}';
    }
}
