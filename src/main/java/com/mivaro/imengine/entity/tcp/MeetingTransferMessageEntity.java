/*
 * Holds one meeting transfer notice (session, sender JID and nickname, time and transfer ID) in
 * public fields with plain accessors, and moves it across an Android Parcel. writeToParcel and the
 * Parcel constructor are a matched pair: the constructor reads the values back in exactly the
 * order they were written. CREATOR is what the Parcel framework calls to rebuild an instance
 * through that constructor.
 */
package com.mivaro.imengine.entity.tcp;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 转让会议实体类
 */
public class MeetingTransferMessageEntity extends ProtocolEntity {
    /** 会议号 */
    public String sessionId;
    /** 转让者JID */
    public String senderJid;
    /** 转让者昵称 */
    public String senderNick;
    /** 会议转让时间 */
    public long timestamp;
    /** 会议转让ID */
    public String transferId;

    public String getSenderJid() {
        return senderJid;
    }

    public String getSenderNick() {
        return senderNick;
    }

    public String getSessionId() {
        return sessionId;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public String getTransferId() {
        return transferId;
    }

    public void setSenderJid(String senderJid) {
        this.senderJid = senderJid;
    }

    public void setSenderNick(String senderNick) {
        this.senderNick = senderNick;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public void setTransferId(String transferId) {
        this.transferId = transferId;
    }

    @Override
    public String toString() {
        // Log text only. The m-prefixed labels are display strings and differ from the field
        // names, so renaming a field does not change this output.
        return "MeetingTransferMessageEntity{" +
                "mSessionId='" + sessionId + '\'' +
                ", mSenderJid='" + senderJid + '\'' +
                ", mSenderNick='" + senderNick + '\'' +
                ", mTimestamp=" + timestamp +
                ", mTransferId=" + transferId +
                '}';
    }

    @Override
    public int describeContents() {
        // Nothing written here is a file descriptor, so no content flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This write order is the layout: three strings, a long, then a string. Any change must be
        // mirrored in the Parcel constructor, or every value after the change is read from the
        // wrong place.
        dest.writeString(this.sessionId);
        dest.writeString(this.senderJid);
        dest.writeString(this.senderNick);
        dest.writeLong(this.timestamp);
        dest.writeString(this.transferId);
    }

    public MeetingTransferMessageEntity() {
    }

    /**
     * Reads the values in the same order writeToParcel wrote them. A parcel written by a different
     * layout would shift every read that follows.
     */
    public MeetingTransferMessageEntity(Parcel in) {
        this.sessionId = in.readString();
        this.senderJid = in.readString();
        this.senderNick = in.readString();
        this.timestamp = in.readLong();
        this.transferId = in.readString();
    }

    /**
     * Parcelable requires this static field by this name. newArray gives correctly typed arrays
     * when instances are read as an array.
     */
    public static final Parcelable.Creator<MeetingTransferMessageEntity> CREATOR = new Parcelable.Creator<MeetingTransferMessageEntity>() {
        @Override
        public MeetingTransferMessageEntity createFromParcel(Parcel source) {
            return new MeetingTransferMessageEntity(source);
        }

        @Override
        public MeetingTransferMessageEntity[] newArray(int size) {
            return new MeetingTransferMessageEntity[size];
        }
    };
}
