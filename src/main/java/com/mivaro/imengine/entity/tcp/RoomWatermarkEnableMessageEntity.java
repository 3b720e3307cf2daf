/*
 * Carries a notice that turns the watermark on or off for one session, along with the changing
 * member's id and nickname, the time, the seq and the message id. The object is filled field by
 * field and then passed between components as a Parcelable. writeToParcel fixes its layout, and
 * the Parcel constructor that CREATOR calls reads it back in the same order.
 */
package com.mivaro.imengine.entity.tcp;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 启动或关闭某个会话的水印
 */
public class RoomWatermarkEnableMessageEntity extends ProtocolEntity {

    public String sessionId;
    public String creator;
    public String creatorNickname;
    public long timestamp;
    public long seq;
    public String msgId;
    /**
     * Tells whether the watermark is being turned on; it is parcelled as the int 1 or 0.
     */
    public boolean openWatermark;

    public RoomWatermarkEnableMessageEntity() {
    }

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

    public boolean isOpenWatermark() {
        return openWatermark;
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

    public void setOpenWatermark(boolean openWatermark) {
        this.openWatermark = openWatermark;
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

    @Override
    public String toString() {
        return "RoomWatermarkEnableMessageEntity{" +
                "mSessionId='" + sessionId + '\'' +
                ", mCreator='" + creator + '\'' +
                ", mCreatorNickname='" + creatorNickname + '\'' +
                ", mTimestamp=" + timestamp +
                ", mSeq=" + seq +
                ", mMsgId='" + msgId + '\'' +
                ", mOpenWatermark=" + openWatermark +
                '}';
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The layout interleaves four strings and two longs as sessionId, creator,
        // creatorNickname, timestamp, seq, msgId, followed by the flag. The Parcel constructor
        // reads exactly this sequence, so both sides must change together.
        dest.writeString(this.sessionId);
        dest.writeString(this.creator);
        dest.writeString(this.creatorNickname);
        dest.writeLong(this.timestamp);
        dest.writeLong(this.seq);
        dest.writeString(this.msgId);
        dest.writeInt(this.openWatermark ? 1 : 0);
    }

    public RoomWatermarkEnableMessageEntity(Parcel in) {
        this.sessionId = in.readString();
        this.creator = in.readString();
        this.creatorNickname = in.readString();
        this.timestamp = in.readLong();
        this.seq = in.readLong();
        this.msgId = in.readString();
        // Reading compares with 1, so a stray value such as 2 comes back false rather than true.
        this.openWatermark = in.readInt() == 1;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android finds this static creator by name. It rebuilds an instance through the Parcel
     * constructor, and newArray sizes an empty array for typed-array reads.
     */
    public static final Parcelable.Creator<RoomWatermarkEnableMessageEntity> CREATOR =
            new Parcelable.Creator<RoomWatermarkEnableMessageEntity>() {
        @Override
        public RoomWatermarkEnableMessageEntity createFromParcel(Parcel source) {
            return new RoomWatermarkEnableMessageEntity(source);
        }

        @Override
        public RoomWatermarkEnableMessageEntity[] newArray(int size) {
            return new RoomWatermarkEnableMessageEntity[size];
        }
    };
}
