/*
 * Reports that a participant's attendance status changed, passed through an Android Parcel. It
 * holds the usual session, sender and timestamp fields plus the affected user's ID and an integer
 * status. writeToParcel writes six values and the Parcel constructor reads them back in the same
 * order, so both must change together. senderJid says who sent the event and userId says whose
 * status changed; the two fields are independent. The status codes are stored as plain ints with
 * no meaning attached here.
 */
package com.mivaro.imengine.entity.tcp;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 到会状态改变协议实体
 */
public class MeetingMemberStatusChangeMessageEntity extends ProtocolEntity implements Parcelable {

    public static final Creator<MeetingMemberStatusChangeMessageEntity> CREATOR = new Creator<MeetingMemberStatusChangeMessageEntity>() {
        @Override
        public MeetingMemberStatusChangeMessageEntity createFromParcel(Parcel source) {
            return new MeetingMemberStatusChangeMessageEntity(source);
        }

        @Override
        public MeetingMemberStatusChangeMessageEntity[] newArray(int size) {
            return new MeetingMemberStatusChangeMessageEntity[size];
        }
    };
    public String sessionId; // 会议ID
    public String senderJid; // 发送者JID
    public String senderNick; // 发送者昵称
    public long timestamp; // 时间戳
    public String userId; // 到会状态改变人员USER_ID
    /**
     * Any int is accepted and copied unchanged. No valid range is enforced.
     */
    public int status; // 到会状态

    public MeetingMemberStatusChangeMessageEntity() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes three strings, a long, the userId string, then an int. For example, userId "u7" and
     * status 1 follow the timestamp in that order.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.sessionId);
        dest.writeString(this.senderJid);
        dest.writeString(this.senderNick);
        dest.writeLong(this.timestamp);
        dest.writeString(this.userId);
        dest.writeInt(this.status);
    }

    /**
     * Reads userId before status, as the writer does. Swapping them would read string data as an
     * int.
     */
    public MeetingMemberStatusChangeMessageEntity(Parcel in) {
        this.sessionId = in.readString();
        this.senderJid = in.readString();
        this.senderNick = in.readString();
        this.timestamp = in.readLong();
        this.userId = in.readString();
        this.status = in.readInt();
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

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    /**
     * userId prints without quotes, unlike the sender fields.
     */
    @Override
    public String toString() {
        return "MeetingMemberStatusChangeMessageEntity{" + "mSessionId='" + sessionId + '\'' + ", mSenderJid='" + senderJid + '\'' + ", mSenderNick='" + senderNick + '\'' + ", mTimestamp=" + timestamp + ", mUserId=" + userId + ", mStatus=" + status + '}';
    }
}
