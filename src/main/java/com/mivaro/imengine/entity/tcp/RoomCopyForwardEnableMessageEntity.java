/*
 * Carries a room notice about the forwarding setting: session id, initiator id and nickname,
 * timestamp, sequence number, message id and the boolean switch. It can be built through setters
 * or the public fields and passed across processes via Parcel. writeToParcel and the Parcel
 * constructor must list the seven fields in the same order, because Parcel stores values by
 * position with no field names.
 */
package com.mivaro.imengine.entity.tcp;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 开启或关闭禁止 合并转发功能
 */
public class RoomCopyForwardEnableMessageEntity extends ProtocolEntity {
    public String sessionId;
    public String creator;
    public String creatorNickname;
    public long timestamp;
    public long seq;
    public String msgId;
    /**
     * The switch value the notice carries. It is parcelled as an int, 1 for true and 0 for false.
     */
    public boolean copyForwardEnable;

    public RoomCopyForwardEnableMessageEntity() {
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

    public boolean isCopyForwardEnable() {
        return copyForwardEnable;
    }

    public void setCopyForwardEnable(boolean copyForwardEnable) {
        this.copyForwardEnable = copyForwardEnable;
    }

    @Override
    public String toString() {
        return "RoomCopyForwardEnableMessageEntity{" +
                "mSessionId='" + sessionId + '\'' +
                ", mCreator='" + creator + '\'' +
                ", mCreatorNickname='" + creatorNickname + '\'' +
                ", mTimestamp=" + timestamp +
                ", mSeq=" + seq +
                ", mMsgId='" + msgId + '\'' +
                ", mCopyForwardEnable=" + copyForwardEnable +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order is three strings, two longs, one string, then one int. The Parcel
        // constructor below depends on that exact sequence.
        dest.writeString(this.sessionId);
        dest.writeString(this.creator);
        dest.writeString(this.creatorNickname);
        dest.writeLong(this.timestamp);
        dest.writeLong(this.seq);
        dest.writeString(this.msgId);
        dest.writeInt(this.copyForwardEnable ? 1 : 0);
    }

    public RoomCopyForwardEnableMessageEntity(Parcel in) {
        this.sessionId = in.readString();
        this.creator = in.readString();
        this.creatorNickname = in.readString();
        this.timestamp = in.readLong();
        this.seq = in.readLong();
        this.msgId = in.readString();
        // Only the value 1 restores true. A parcel holding 0 or any other int, such as -1, yields
        // false.
        this.copyForwardEnable = in.readInt() == 1;
    }

    /**
     * Each createFromParcel call consumes the values writeToParcel produced for one instance. The
     * Parcel is then left at whatever data follows.
     */
    public static final Parcelable.Creator<RoomCopyForwardEnableMessageEntity> CREATOR = new Parcelable.Creator<RoomCopyForwardEnableMessageEntity>() {
        @Override
        public RoomCopyForwardEnableMessageEntity createFromParcel(Parcel source) {
            return new RoomCopyForwardEnableMessageEntity(source);
        }

        @Override
        public RoomCopyForwardEnableMessageEntity[] newArray(int size) {
            return new RoomCopyForwardEnableMessageEntity[size];
        }
    };
}
