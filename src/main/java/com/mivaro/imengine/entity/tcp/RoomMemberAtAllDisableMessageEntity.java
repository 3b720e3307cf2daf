/*
 * Holds one room-wide on/off event and passes it across Android boundaries as a Parcel. The event
 * carries its creator, message identifiers and a boolean flag. writeToParcel and the Parcel
 * constructor share a positional layout of seven values: sessionId, creator, creatorNickname,
 * timestamp, seq, msgId, and then the flag. Because the layout is positional, the two methods must
 * change together. The getters and setters are plain field access with no checks.
 */
package com.mivaro.imengine.entity.tcp;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 全员禁言，取消全员禁言
 */
public class RoomMemberAtAllDisableMessageEntity extends ProtocolEntity {

    public String creator;
    public String creatorNickname;
    public String msgId;
    public long seq;
    public String sessionId;
    public long timestamp;
    /** 是否为全员禁言 */
    public boolean atAllDisable;

    public String getCreator() {
        return creator;
    }

    public String getCreatorNickname() {
        return creatorNickname;
    }

    public String getMsgId() {
        return msgId;
    }

    public long getSeq() {
        return seq;
    }

    public String getSessionId() {
        return sessionId;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public boolean isAtAllDisable() {
        return atAllDisable;
    }

    public void setAtAllDisable(boolean atAllDisable) {
        this.atAllDisable = atAllDisable;
    }

    public void setCreator(String creator) {
        this.creator = creator;
    }

    public void setCreatorNickname(String creatorNickname) {
        this.creatorNickname = creatorNickname;
    }

    public void setMsgId(String msgId) {
        this.msgId = msgId;
    }

    public void setSeq(long seq) {
        this.seq = seq;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    /**
     * Field order mirrors the parcel layout; the flag prints as true or false and null strings
     * print as null.
     */
    @Override
    public String toString() {
        return "RoomMemberAtAllDisableMessageEntity{" +
                "mSessionId='" + sessionId + '\'' +
                ", mCreator='" + creator + '\'' +
                ", mCreatorNickname='" + creatorNickname + '\'' +
                ", mTimestamp=" + timestamp +
                ", mSeq=" + seq +
                ", mMsgId='" + msgId + '\'' +
                ", mAtAllDisable=" + atAllDisable +
                '}';
    }

    /* 以下为Parcel实现  */
    public static final Parcelable.Creator<RoomMemberAtAllDisableMessageEntity> CREATOR = new Parcelable.Creator<RoomMemberAtAllDisableMessageEntity>() {
        @Override
        public RoomMemberAtAllDisableMessageEntity createFromParcel(Parcel in) {
            // Found by Android through the exact field name CREATOR; it simply delegates to the
            // Parcel constructor.
            return new RoomMemberAtAllDisableMessageEntity(in);
        }

        @Override
        public RoomMemberAtAllDisableMessageEntity[] newArray(int size) {
            return new RoomMemberAtAllDisableMessageEntity[size];
        }
    };

    @Override
    public int describeContents() {
        // Zero declares that no file descriptors are among the written contents.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The read side consumes these slots strictly in this order, so any change here needs the
        // same change in the Parcel constructor.
        dest.writeString(sessionId);
        dest.writeString(creator);
        dest.writeString(creatorNickname);
        dest.writeLong(timestamp);
        dest.writeLong(seq);
        dest.writeString(msgId);
        // Encoded as an int: true writes 1 and false writes 0.
        dest.writeInt(atAllDisable ? 1 : 0);
    }

    public RoomMemberAtAllDisableMessageEntity() {
    }

    /**
     * Expects the Parcel positioned at this object's first slot and reads the seven values back in
     * write order.
     */
    public RoomMemberAtAllDisableMessageEntity(Parcel in) {
        sessionId = in.readString();
        creator = in.readString();
        creatorNickname = in.readString();
        timestamp = in.readLong();
        seq = in.readLong();
        msgId = in.readString();
        // Only an exact 1 gives true, so any other int in this slot, such as 2 or -1, reads as
        // false.
        atAllDisable = in.readInt() == 1;
    }
}
