/*
 * Carries a mute or unmute instruction for one meeting participant through an Android Parcel. It
 * holds the usual session, sender and timestamp fields plus the target user ID and a boolean mute
 * state. writeToParcel and the Parcel constructor share a six-value order that ends with the user
 * ID and then the state. The state is packed as a single byte here, while the lock entity stores
 * its flag as an int, so the two encodings cannot be swapped for each other. CREATOR connects the
 * constructor to the framework.
 */
package com.mivaro.imengine.entity.tcp;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 会议静音协议实体
 */
public class MeetingMuteAudioMessageEntity extends ProtocolEntity implements Parcelable {

    public static final Creator<MeetingMuteAudioMessageEntity> CREATOR = new Creator<MeetingMuteAudioMessageEntity>() {
        @Override
        public MeetingMuteAudioMessageEntity createFromParcel(Parcel source) {
            return new MeetingMuteAudioMessageEntity(source);
        }

        @Override
        public MeetingMuteAudioMessageEntity[] newArray(int size) {
            return new MeetingMuteAudioMessageEntity[size];
        }
    };
    public String sessionId; // 会议ID
    public String senderJid; // 发送者JID
    public String senderNick; // 发送者昵称
    public long timestamp; // 时间戳
    public String muteUserId; // 静音的USER_ID
    /**
     * A boolean whose getter is getMuteState rather than isMuteState.
     */
    public boolean muteState; // 静音状态

    public MeetingMuteAudioMessageEntity() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * muteUserId is the fifth item and the state byte is the sixth. A new field added between them
     * must be added at the same position when reading.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.sessionId);
        dest.writeString(this.senderJid);
        dest.writeString(this.senderNick);
        dest.writeLong(this.timestamp);
        dest.writeString(this.muteUserId);
        // Written as one byte: true becomes 1 and false becomes 0.
        dest.writeByte(this.muteState ? (byte) 1 : (byte) 0);
    }

    /**
     * Reads in the writer's order; muteUserId must come before the byte.
     */
    public MeetingMuteAudioMessageEntity(Parcel in) {
        this.sessionId = in.readString();
        this.senderJid = in.readString();
        this.senderNick = in.readString();
        this.timestamp = in.readLong();
        this.muteUserId = in.readString();
        // Only a byte equal to 1 reads as true. For example, a written true comes back as 1 and so
        // as true, while 0 comes back as false.
        this.muteState = in.readByte() == 1;
    }

    public boolean getMuteState() {
        return muteState;
    }

    public void setMuteState(boolean muteState) {
        this.muteState = muteState;
    }

    public String getMuteUserId() {
        return muteUserId;
    }

    public void setMuteUserId(String muteUserId) {
        this.muteUserId = muteUserId;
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
     * muteUserId is quoted, while muteState prints as a bare true or false.
     */
    @Override
    public String toString() {
        return "MeetingMuteAudioMessageEntity{" + "mSessionId='" + sessionId + '\'' + ", mSenderJid='" + senderJid + '\'' + ", mSenderNick='" + senderNick + '\'' + ", mTimestamp=" + timestamp + ", mMuteUserId='" + muteUserId + '\'' + ", mMuteState=" + muteState + '}';
    }
}
