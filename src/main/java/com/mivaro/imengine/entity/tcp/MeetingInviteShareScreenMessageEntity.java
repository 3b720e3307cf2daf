/*
 * Carries an invitation to share a screen in a meeting between Android components as a Parcelable.
 * It holds the meeting session, the sender's JID and nickname, and a timestamp. The Parcel
 * constructor mirrors writeToParcel field for field, so any change must be made in both. Unlike
 * the invite entity, it carries no staff list.
 */
package com.mivaro.imengine.entity.tcp;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 邀请共享屏幕协议实体
 */
public class MeetingInviteShareScreenMessageEntity extends ProtocolEntity implements Parcelable {

    /**
     * Simple class name, available as a log tag. Nothing in this class reads it.
     */
    public static final String TAG = MeetingInviteShareScreenMessageEntity.class.getSimpleName();
    /**
     * Framework hook for rebuilding from a Parcel. Each call to createFromParcel returns a new
     * instance built by the Parcel constructor.
     */
    public static final Creator<MeetingInviteShareScreenMessageEntity> CREATOR = new Creator<MeetingInviteShareScreenMessageEntity>() {
        @Override
        public MeetingInviteShareScreenMessageEntity createFromParcel(Parcel source) {
            return new MeetingInviteShareScreenMessageEntity(source);
        }

        @Override
        public MeetingInviteShareScreenMessageEntity[] newArray(int size) {
            return new MeetingInviteShareScreenMessageEntity[size];
        }
    };
    public String sessionId; // 群会话ID，会议ID
    public String senderJid; // 发送者JID
    public String senderNick; // 发送者昵称
    public long timestamp; // 时间戳

    public MeetingInviteShareScreenMessageEntity() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes four values in a fixed order: sessionId, senderJid, senderNick, timestamp. Null
     * strings are allowed and come back as null.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.sessionId);
        dest.writeString(this.senderJid);
        dest.writeString(this.senderNick);
        dest.writeLong(this.timestamp);
    }

    /**
     * Reads in the same order that writeToParcel writes. If the two orders drift apart, values
     * land in the wrong fields.
     */
    public MeetingInviteShareScreenMessageEntity(Parcel in) {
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
     * The labels carry an m prefix that the field names lack, so searches in the logs should look
     * for mSessionId, not sessionId.
     */
    @Override
    public String toString() {
        return "MeetingInviteShareScreenMessageEntity{" + "mSessionId='" + sessionId + '\'' + ", mSenderJid='" + senderJid + '\'' + ", mSenderNick='" + senderNick + '\'' + ", mTimestamp=" + timestamp + '}';
    }
}
