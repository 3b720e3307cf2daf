/*
 * Carries a notice that a meeting's live status changed, passed through an Android Parcel. It
 * holds the usual session, sender and timestamp fields plus an integer status. The writer and the
 * Parcel constructor agree on five values in a fixed order, with the status last. This class does
 * not define what each status number means; it stores and copies the value as given. CREATOR
 * passes Parcel data to the constructor.
 */
package com.mivaro.imengine.entity.tcp;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 通知会议直播状态改变协议实体
 */
public class MeetingLiveStatusChangedMessageEntity extends ProtocolEntity implements Parcelable {

    public static final Creator<MeetingLiveStatusChangedMessageEntity> CREATOR = new Creator<MeetingLiveStatusChangedMessageEntity>() {
        @Override
        public MeetingLiveStatusChangedMessageEntity createFromParcel(Parcel source) {
            return new MeetingLiveStatusChangedMessageEntity(source);
        }

        @Override
        public MeetingLiveStatusChangedMessageEntity[] newArray(int size) {
            return new MeetingLiveStatusChangedMessageEntity[size];
        }
    };
    public String sessionId; // 会议ID
    public String senderJid; // 发送者JID
    public String senderNick; // 发送者昵称
    public long timestamp; // 时间戳
    /**
     * A plain int with no range check. Any value, negatives included, comes through a Parcel round
     * trip unchanged.
     */
    public int liveStatus; // 直播状态

    public MeetingLiveStatusChangedMessageEntity() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes three strings, a long, then an int. For example, a liveStatus of 2 is written as the
     * final int and read back as 2.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.sessionId);
        dest.writeString(this.senderJid);
        dest.writeString(this.senderNick);
        dest.writeLong(this.timestamp);
        dest.writeInt(this.liveStatus);
    }

    /**
     * liveStatus is read last and must stay last to match writeToParcel.
     */
    public MeetingLiveStatusChangedMessageEntity(Parcel in) {
        this.sessionId = in.readString();
        this.senderJid = in.readString();
        this.senderNick = in.readString();
        this.timestamp = in.readLong();
        this.liveStatus = in.readInt();
    }

    public int getLiveStatus() {
        return liveStatus;
    }

    public void setLiveStatus(int liveStatus) {
        this.liveStatus = liveStatus;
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
     * liveStatus appears under the label mLiveStatus, printed as a bare number.
     */
    @Override
    public String toString() {
        return "MeetingLiveStatusChangedMessageEntity{" + "mSessionId='" + sessionId + '\'' + ", mSenderJid='" + senderJid + '\'' + ", mSenderNick='" + senderNick + '\'' + ", mTimestamp=" + timestamp + ", mLiveStatus=" + liveStatus + '}';
    }
}
