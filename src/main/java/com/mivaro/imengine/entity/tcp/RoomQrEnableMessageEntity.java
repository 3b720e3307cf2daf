/*
 * Describes the message sent when a room's QR code is allowed or blocked, with the acting owner,
 * time, sequence number, and session and message ids, and ships it as an Android Parcelable.
 * writeToParcel and the Parcel constructor walk the fields in one shared order that ends with the
 * flag. The flag is sent as an int because the class writes it with writeInt.
 */
package com.mivaro.imengine.entity.tcp;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * <p>
 * 群二维码允许／禁止提示
 */
public class RoomQrEnableMessageEntity extends ProtocolEntity{
    /** sessionId */
    public String mSessionId;

    /** JID *当前群主的jid */
    public String mCreator;

    /** 群主昵称 */
    public String mCreatorNickname;

    /** 操作时间 */
    public long mTimestamp;

    /** 消息序列号 */
    public long mSeq;

    /** 消息id */
    public String mMsgId;

    /** 是否允许群二维码 */
    public boolean mQrEnable;


    /**
     * Leaves strings null, numbers at 0 and the flag false until the setters run.
     */
    public RoomQrEnableMessageEntity() {}

    /**
     * Reads session id, creator, nickname, timestamp, sequence, message id and the QR flag, the
     * same order as writeToParcel. The search-setting message class puts the session id after the
     * numbers, so parcels from the two classes cannot be swapped for each other.
     */
    public RoomQrEnableMessageEntity(Parcel in) {
        mSessionId = in.readString();
        mCreator = in.readString();
        mCreatorNickname = in.readString();
        mTimestamp = in.readLong();
        mSeq = in.readLong();
        mMsgId = in.readString();
        // True only when the int read is exactly 1. writeToParcel writes 1 or 0, so a round trip
        // keeps the flag.
        mQrEnable = in.readInt() == 1;
    }


    public String getCreator() {
        return mCreator;
    }

    public String getCreatorNickname() {
        return mCreatorNickname;
    }

    public String getMsgId() {
        return mMsgId;
    }

    public long getSeq() {
        return mSeq;
    }

    public String getSessionId() {
        return mSessionId;
    }

    public long getTimestamp() {
        return mTimestamp;
    }

    public boolean isQrEnable() {
        return mQrEnable;
    }

    public void setCreator(String creator) {
        mCreator = creator;
    }

    public void setCreatorNickname(String creatorNickname) {
        mCreatorNickname = creatorNickname;
    }

    public void setMsgId(String msgId) {
        mMsgId = msgId;
    }

    public void setQrEnable(boolean qrEnable) {
        mQrEnable = qrEnable;
    }

    public void setSeq(long seq) {
        mSeq = seq;
    }

    public void setSessionId(String sessionId) {
        mSessionId = sessionId;
    }

    public void setTimestamp(long timestamp) {
        mTimestamp = timestamp;
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("RoomQrEnableMessageEntity{");
        sb.append("mSessionId='").append(mSessionId).append('\'');
        sb.append(", mCreator='").append(mCreator).append('\'');
        sb.append(", mCreatorNickname='").append(mCreatorNickname).append('\'');
        sb.append(", mTimestamp=").append(mTimestamp);
        sb.append(", mSeq=").append(mSeq);
        sb.append(", mMsgId='").append(mMsgId).append('\'');
        sb.append(", mQrEnable=").append(mQrEnable);
        sb.append('}');
        return sb.toString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mSessionId);
        dest.writeString(mCreator);
        dest.writeString(mCreatorNickname);
        dest.writeLong(mTimestamp);
        dest.writeLong(mSeq);
        dest.writeString(mMsgId);
        // Last value in the parcel. Any field added after it needs a matching read after the flag
        // read in the constructor.
        dest.writeInt(mQrEnable ? 1 : 0);
    }

    public static final Parcelable.Creator<RoomQrEnableMessageEntity> CREATOR = new Parcelable.Creator<RoomQrEnableMessageEntity>() {
        @Override
        public RoomQrEnableMessageEntity createFromParcel(Parcel in) {
            return new RoomQrEnableMessageEntity(in);
        }

        @Override
        public RoomQrEnableMessageEntity[] newArray(int size) {
            return new RoomQrEnableMessageEntity[size];
        }
    };
}
