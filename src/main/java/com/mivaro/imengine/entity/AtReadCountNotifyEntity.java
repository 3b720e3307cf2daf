/*
 * Reports a new read count for one mention message, identified by session ID and message sequence
 * number, and carries it through a Parcel as string, long, int. It can be built empty and filled
 * by setters, or built in one step by the three-argument constructor.
 */
package com.mivaro.imengine.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * @ 消息已读者人数变更推送
 */
public class AtReadCountNotifyEntity extends ProtocolEntity {

    /** 会话ID */
    private String mSessionId;
    /** 消息序号 */
    private long mSeq;
    /** 已读人数 */
    private int mCount;

    public AtReadCountNotifyEntity() {
    }

    /**
     * Sets all three fields at once. For example, (session, 129, 3) means message 129 in that
     * session now has 3 readers.
     */
    public AtReadCountNotifyEntity(String sessionId, long seq, int count) {
        mSessionId = sessionId;
        mSeq = seq;
        mCount = count;
    }

    /**
     * Field order must mirror writeToParcel; reading the int before the long would misalign both
     * values.
     */
    private AtReadCountNotifyEntity(Parcel in) {
        mSessionId = in.readString();
        mSeq = in.readLong();
        mCount = in.readInt();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mSessionId);
        dest.writeLong(mSeq);
        dest.writeInt(mCount);
    }

    public String getSessionId() {
        return mSessionId;
    }

    public void setSessionId(String sessionId) {
        mSessionId = sessionId;
    }

    public long getSeq() {
        return mSeq;
    }

    public void setSeq(long seq) {
        mSeq = seq;
    }

    public int getCount() {
        return mCount;
    }

    public void setCount(int count) {
        mCount = count;
    }

    @Override
    public String toString() {
        return String.format("mSessionId=%s, mSeq=%d, mCount=%d", mSessionId, mSeq, mCount);
    }

    /**
     * createFromParcel hands the Parcel to the private constructor, so the read order defined
     * there governs unmarshalling.
     */
    public static final Parcelable.Creator<AtReadCountNotifyEntity> CREATOR = new Parcelable.Creator<AtReadCountNotifyEntity>() {
        @Override
        public AtReadCountNotifyEntity createFromParcel(Parcel in) {
            return new AtReadCountNotifyEntity(in);
        }

        @Override
        public AtReadCountNotifyEntity[] newArray(int size) {
            return new AtReadCountNotifyEntity[size];
        }
    };

}
