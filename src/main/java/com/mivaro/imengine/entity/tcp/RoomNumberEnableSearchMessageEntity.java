/*
 * Carries the notice that a room's search setting was switched on or off, with who changed it,
 * when, its sequence number, and its session and message ids, and moves it across Android process
 * boundaries as a Parcelable. The Parcel constructor and writeToParcel share one field order. The
 * boolean travels as an int because this class writes it with writeInt.
 */
package com.mivaro.imengine.entity.tcp;

import android.os.Parcel;
import android.os.Parcelable;

public class RoomNumberEnableSearchMessageEntity extends ProtocolEntity {
    /**
     * Simple class name, usable as a log tag.
     */
    public static final String tag = RoomNumberEnableSearchMessageEntity.class.getSimpleName();

    /** JID *当前群主的jid */
    public String mCreator;

    /** 群主昵称 */
    public String mCreatorNickname;

    /** 操作时间 */
    public long mTimestamp;

    /** 消息序列号 */
    public long mSeq;

    /** sessionId */
    public String mSessionId;

    /** 是否允许搜索 */
    public boolean mEnable;

    /** Room消息消息id */
    public String mMsgId;


    public RoomNumberEnableSearchMessageEntity() {}

    /**
     * Mirrors writeToParcel step for step: creator, nickname, timestamp, sequence, session id,
     * enable flag, message id. Any change to one order must be made to the other as well.
     */
    public RoomNumberEnableSearchMessageEntity(Parcel in) {
        mCreator = in.readString();
        mCreatorNickname = in.readString();
        mTimestamp = in.readLong();
        mSeq = in.readLong();
        mSessionId = in.readString();
        // Only an exact 1 counts as enabled. writeToParcel writes 1 for true and 0 for false, so a
        // round trip keeps the value, and any other int read here would give false.
        mEnable = in.readInt() == 1;
        mMsgId = in.readString();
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

    public boolean isEnable() {
        return mEnable;
    }

    public void setCreator(String creator) {
        mCreator = creator;
    }

    public void setCreatorNickname(String creatorNickname) {
        mCreatorNickname = creatorNickname;
    }

    public void setEnable(boolean enable) {
        mEnable = enable;
    }

    public void setMsgId(String msgId) {
        mMsgId = msgId;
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

    /**
     * Builds a debug string field by field. String values are wrapped in single quotes, so a null
     * field shows as 'null'.
     */
    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("RoomNumberEnableSearchMessageEntity{");
        sb.append("mCreator='").append(mCreator).append('\'');
        sb.append(", mCreatorNickname='").append(mCreatorNickname).append('\'');
        sb.append(", mTimestamp=").append(mTimestamp);
        sb.append(", mSeq=").append(mSeq);
        sb.append(", mSessionId='").append(mSessionId).append('\'');
        sb.append(", mEnable=").append(mEnable);
        sb.append(", mMsgId='").append(mMsgId).append('\'');
        sb.append('}');
        return sb.toString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mCreator);
        dest.writeString(mCreatorNickname);
        dest.writeLong(mTimestamp);
        dest.writeLong(mSeq);
        dest.writeString(mSessionId);
        // Encodes the flag as 1 or 0 so the constructor can test it with == 1.
        dest.writeInt(mEnable ? 1 : 0);
        dest.writeString(mMsgId);
    }

    public static final Parcelable.Creator<RoomNumberEnableSearchMessageEntity> CREATOR = new Parcelable.Creator<RoomNumberEnableSearchMessageEntity>() {
        @Override
        public RoomNumberEnableSearchMessageEntity createFromParcel(Parcel in) {
            return new RoomNumberEnableSearchMessageEntity(in);
        }

        @Override
        public RoomNumberEnableSearchMessageEntity[] newArray(int size) {
            return new RoomNumberEnableSearchMessageEntity[size];
        }
    };
}
