/*
 * Records that a group room was dissolved: the room id, the destroyer's id, and a sequence number
 * and timestamp. writeToParcel writes two strings and then two longs. The private constructor used
 * by CREATOR reads them back in that same order.
 */
package com.mivaro.imengine.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Description: 群解散实体
 */

@SuppressWarnings("unused")
public class MucDestroyRoomEntity extends ProtocolEntity {

    private String mRoomId;
    private String mDestroyerJid;
    /**
     * mSeq and mTimestamp stay 0 when the no-argument constructor is used and they are never set,
     * and that 0 is parceled like any other value.
     */
    private long mSeq;
    private long mTimestamp;

    public MucDestroyRoomEntity() {
    }

    private MucDestroyRoomEntity(Parcel in) {
        this.mRoomId = in.readString();
        this.mDestroyerJid = in.readString();
        // The longs follow the two strings in the parcel; reading them earlier would treat string
        // bytes as numbers.
        this.mSeq = in.readLong();
        this.mTimestamp = in.readLong();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.mRoomId);
        dest.writeString(this.mDestroyerJid);
        // Both longs go last and mSeq goes before mTimestamp, matching the two readLong calls in
        // the constructor.
        dest.writeLong(this.mSeq);
        dest.writeLong(this.mTimestamp);
    }

    public String getRoomId() {
        return mRoomId;
    }

    public void setRoomId(String roomId) {
        mRoomId = roomId;
    }

    public String getDestroyerJid() {
        return mDestroyerJid;
    }

    public void setDestroyerJid(String destroyerJid) {
        mDestroyerJid = destroyerJid;
    }

    public long getSeq() {
        return mSeq;
    }

    public void setSeq(long seq) {
        mSeq = seq;
    }

    public long getTimestamp() {
        return mTimestamp;
    }

    public void setTimestamp(long timestamp) {
        mTimestamp = timestamp;
    }

    @Override
    public String toString() {
        return String.format("mRoomId=%s, mDestroyerJid=%s, mSeq=%d, mTimestamp=%d", mRoomId, mDestroyerJid, mSeq, mTimestamp);
    }

    public static final Parcelable.Creator<MucDestroyRoomEntity> CREATOR = new Parcelable.Creator<MucDestroyRoomEntity>() {
        @Override
        public MucDestroyRoomEntity[] newArray(int size) {
            return new MucDestroyRoomEntity[size];
        }

        @Override
        public MucDestroyRoomEntity createFromParcel(Parcel in) {
            return new MucDestroyRoomEntity(in);
        }
    };
}
