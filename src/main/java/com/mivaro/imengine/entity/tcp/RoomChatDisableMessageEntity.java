/*
 * Carries a room notice about chat being turned off or on, with the session id, the initiator's id
 * and nickname, a timestamp, a sequence number and a message id. Instances are filled through
 * setters or the public fields and cross process boundaries via Parcel. writeToParcel and the
 * Parcel constructor walk the seven fields in one fixed order, so the two must change together.
 */
package com.mivaro.imengine.entity.tcp;

import android.os.Parcel;
import android.os.Parcelable;

public class RoomChatDisableMessageEntity extends ProtocolEntity {
    public String sessionId;
    public String creator;
    public String creatorNickname;
    public long timestamp;
    public long seq;
    public String msgId;
    /**
     * The switch this notice carries. It travels over Parcel as an int, 1 for true and 0 for
     * false.
     */
    public boolean chatDisable;

    public RoomChatDisableMessageEntity() {
    }

    public String getSessionId() {
        return sessionId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public String getCreator() {
        return creator;
    }

    public void setCreator(String creator) {
        this.creator = creator;
    }

    public String getCreatorNickname() {
        return creatorNickname;
    }

    public void setCreatorNickname(String creatorNickname) {
        this.creatorNickname = creatorNickname;
    }
    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public long getSeq() {
        return seq;
    }

    public void setSeq(long seq) {
        this.seq = seq;
    }

    public String getMsgId() {
        return msgId;
    }

    public void setMsgId(String msgId) {
        this.msgId = msgId;
    }

    public boolean isChatDisable() {
        return chatDisable;
    }

    public void setChatDisable(boolean chatDisable) {
        this.chatDisable = chatDisable;
    }

    @Override
    public String toString() {
        return "RoomWatermarkEnableMessageEntity{" +
                "mSessionId='" + sessionId + '\'' +
                ", mCreator='" + creator + '\'' +
                ", mCreatorNickname='" + creatorNickname + '\'' +
                ", mTimestamp=" + timestamp +
                ", mSeq=" + seq +
                ", mMsgId='" + msgId + '\'' +
                ", mChatDisable=" + chatDisable +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The sequence is three strings, two longs, the message id, then the flag. The Parcel
        // constructor consumes the same sequence, and any mismatch would misread every value after
        // it.
        dest.writeString(this.sessionId);
        dest.writeString(this.creator);
        dest.writeString(this.creatorNickname);
        dest.writeLong(this.timestamp);
        dest.writeLong(this.seq);
        dest.writeString(this.msgId);
        // Encodes the flag as the int 1 or 0.
        dest.writeInt(this.chatDisable ? 1 : 0);
    }

    public RoomChatDisableMessageEntity(Parcel in) {
        this.sessionId = in.readString();
        this.creator = in.readString();
        this.creatorNickname = in.readString();
        this.timestamp = in.readLong();
        this.seq = in.readLong();
        this.msgId = in.readString();
        // Only an exact 1 restores true. A parcel holding 0, or any other int such as 2, gives
        // false.
        this.chatDisable = in.readInt() == 1;
    }

    /**
     * createFromParcel passes the Parcel to the Parcel constructor, which advances the read
     * position through all seven fields.
     */
    public static final Parcelable.Creator<RoomChatDisableMessageEntity> CREATOR = new Parcelable.Creator<RoomChatDisableMessageEntity>() {
        @Override
        public RoomChatDisableMessageEntity createFromParcel(Parcel source) {
            return new RoomChatDisableMessageEntity(source);
        }

        @Override
        public RoomChatDisableMessageEntity[] newArray(int size) {
            return new RoomChatDisableMessageEntity[size];
        }
    };
}
