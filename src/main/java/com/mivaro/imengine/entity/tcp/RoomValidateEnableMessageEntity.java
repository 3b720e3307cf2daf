/*
 * Carries a notice that turns message validation on or off for one session, together with who made
 * the change, when, and its seq and message id. Instances are filled through the public fields or
 * setters and move between Android components as a Parcelable. writeToParcel flattens the seven
 * fields in a fixed order, and the Parcel constructor, reached through CREATOR, reads them back in
 * that same order.
 */
package com.mivaro.imengine.entity.tcp;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 启动或关闭某个会话消息开启验证
 */
public class RoomValidateEnableMessageEntity extends ProtocolEntity {

    public String sessionId;
    public String creator;
    public String creatorNickname;
    public long timestamp;
    public long seq;
    public String msgId;
    /**
     * Flag the notice applies to the session; in a parcel it travels as an int, 1 for true and 0
     * for false.
     */
    public boolean validate;

    public RoomValidateEnableMessageEntity() {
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

    public boolean isValidate() {
        return validate;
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

    public void setValidate(boolean validate) {
        this.validate = validate;
    }

    @Override
    public String toString() {
        return "RoomValidateEnableMessageEntity{" +
                "mSessionId='" + sessionId + '\'' +
                ", mCreator='" + creator + '\'' +
                ", mCreatorNickname='" + creatorNickname + '\'' +
                ", mTimestamp=" + timestamp +
                ", mSeq=" + seq +
                ", mMsgId='" + msgId + '\'' +
                ", mValidate=" + validate +
                '}';
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order here is the layout the Parcel constructor reads, so any reordering or
        // added field must be mirrored there. timestamp and seq are both longs, so swapping them
        // would quietly exchange their values instead of failing.
        dest.writeString(this.sessionId);
        dest.writeString(this.creator);
        dest.writeString(this.creatorNickname);
        dest.writeLong(this.timestamp);
        dest.writeLong(this.seq);
        dest.writeString(this.msgId);
        dest.writeInt(this.validate ? 1 : 0);
    }

    public RoomValidateEnableMessageEntity(Parcel in) {
        this.sessionId = in.readString();
        this.creator = in.readString();
        this.creatorNickname = in.readString();
        this.timestamp = in.readLong();
        this.seq = in.readLong();
        this.msgId = in.readString();
        // Only the exact value 1 yields true, so any other int read here, not just 0, gives false.
        this.validate = in.readInt() == 1;
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are reported.
        return 0;
    }

    /**
     * Android looks up this static field by name to rebuild instances. createFromParcel delegates
     * to the Parcel constructor, and newArray returns an array of nulls of the requested length.
     */
    public static final Parcelable.Creator<RoomValidateEnableMessageEntity> CREATOR = new Parcelable.Creator<RoomValidateEnableMessageEntity>() {
        @Override
        public RoomValidateEnableMessageEntity createFromParcel(Parcel source) {
            return new RoomValidateEnableMessageEntity(source);
        }

        @Override
        public RoomValidateEnableMessageEntity[] newArray(int size) {
            return new RoomValidateEnableMessageEntity[size];
        }
    };
}
