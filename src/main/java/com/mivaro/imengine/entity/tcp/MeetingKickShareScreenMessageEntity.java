/*
 * Carries a notice that removes a screen share in a meeting, passed through a Parcel. It holds the
 * meeting session, the sender's JID and nickname, and a timestamp. Its Parcel layout matches the
 * share-screen invite entity exactly: four values in the same order. The bytes alone therefore do
 * not tell the two apart; the CREATOR the reader picks does.
 */
package com.mivaro.imengine.entity.tcp;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 踢出共享协议实体
 */
public class MeetingKickShareScreenMessageEntity extends ProtocolEntity implements Parcelable {

    /**
     * Simple class name for logging. Nothing in this class reads it.
     */
    public static final String TAG = MeetingKickShareScreenMessageEntity.class.getSimpleName();
    public static final Creator<MeetingKickShareScreenMessageEntity> CREATOR = new Creator<MeetingKickShareScreenMessageEntity>() {
        @Override
        public MeetingKickShareScreenMessageEntity createFromParcel(Parcel source) {
            return new MeetingKickShareScreenMessageEntity(source);
        }

        @Override
        public MeetingKickShareScreenMessageEntity[] newArray(int size) {
            return new MeetingKickShareScreenMessageEntity[size];
        }
    };
    public String sessionId; // 群会话ID，会议ID
    public String senderJid; // 发送者JID
    public String senderNick; // 发送者昵称
    public long timestamp; // 时间戳

    public MeetingKickShareScreenMessageEntity() {
    }

    /**
     * Returns 0 because no file descriptors are written.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes sessionId, senderJid, senderNick and timestamp. Unlike the kick-from-meeting entity,
     * it carries no target user ID.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.sessionId);
        dest.writeString(this.senderJid);
        dest.writeString(this.senderNick);
        dest.writeLong(this.timestamp);
    }

    /**
     * Reads the four values in write order. A reordered read would swap the strings without any
     * error.
     */
    public MeetingKickShareScreenMessageEntity(Parcel in) {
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
     * The labels use an m prefix that the field names do not have.
     */
    @Override
    public String toString() {
        return "MeetingKickShareScreenMessageEntity{" + "mSessionId='" + sessionId + '\'' + ", mSenderJid='" + senderJid + '\'' + ", mSenderNick='" + senderNick + '\'' + ", mTimestamp=" + timestamp + '}';
    }
}
