/*
 * Describes a join-meeting event and passes it through an Android Parcel. It holds the meeting
 * session, the sender's JID and nickname, and a timestamp. Serialization and the Parcel
 * constructor share one field order, and CREATOR wires that constructor into the framework. The
 * getters and setters read and write the public fields directly.
 */
package com.mivaro.imengine.entity.tcp;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 加入会议协议实体
 */
public class MeetingJoinMessageEntity extends ProtocolEntity implements Parcelable {

    public static final Creator<MeetingJoinMessageEntity> CREATOR = new Creator<MeetingJoinMessageEntity>() {
        @Override
        public MeetingJoinMessageEntity createFromParcel(Parcel source) {
            return new MeetingJoinMessageEntity(source);
        }

        @Override
        public MeetingJoinMessageEntity[] newArray(int size) {
            return new MeetingJoinMessageEntity[size];
        }
    };
    public String sessionId; //群会话ID，会议ID
    public String senderJid; // 发送者JID
    public String senderNick; //发送者昵称
    public long timestamp;// 时间戳

    public MeetingJoinMessageEntity() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes three strings and then one long. For example, sessionId "s1", a null senderJid,
     * senderNick "n" and timestamp 5 are written as "s1", null, "n", 5 and read back the same.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.sessionId);
        dest.writeString(this.senderJid);
        dest.writeString(this.senderNick);
        dest.writeLong(this.timestamp);
    }

    /**
     * Must read in exactly the order writeToParcel writes. Swapping two string reads would quietly
     * exchange their values instead of failing.
     */
    public MeetingJoinMessageEntity(Parcel in) {
        this.sessionId = in.readString();
        this.senderJid = in.readString();
        this.senderNick = in.readString();
        this.timestamp = in.readLong();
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

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public String getSessionId() {
        return sessionId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    /**
     * String fields are wrapped in single quotes, so a null one prints as 'null', quotes included.
     */
    @Override
    public String toString() {
        return "MeetingJoinMessageEntity{" + "mSessionId='" + sessionId + '\'' + ", mSenderJid='" + senderJid + '\'' + ", mSenderNick='" + senderNick + '\'' + ", mTimestamp=" + timestamp + '}';
    }
}
