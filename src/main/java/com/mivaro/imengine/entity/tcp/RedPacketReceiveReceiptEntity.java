/*
 * Holds the session id, red packet id and receive id of a receive receipt and moves them through
 * an Android Parcel. writeToParcel writes the three strings as sessionId, redPacketId, receiveId,
 * and the Parcel constructor reads them in the same order, with CREATOR calling that constructor.
 * Each string may be null and comes back null.
 */
package com.mivaro.imengine.entity.tcp;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * @Desc 领取红包回执
 */

public class RedPacketReceiveReceiptEntity extends ProtocolEntity {

    public String sessionId;
    public String redPacketId;
    public String receiveId;

    public RedPacketReceiveReceiptEntity() {}

    public RedPacketReceiveReceiptEntity(Parcel in) {
        // All three fields are strings, so a mismatch between this order and writeToParcel would
        // not fail. It would silently swap ids, for example putting redPacketId into sessionId.
        sessionId = in.readString();
        redPacketId = in.readString();
        receiveId = in.readString();
    }

    public String getReceiveId() {
        return receiveId;
    }

    public String getRedPacketId() {
        return redPacketId;
    }

    public String getSessionId() {
        return sessionId;
    }

    public void setReceiveId(String receiveId) {
        this.receiveId = receiveId;
    }

    public void setRedPacketId(String redPacketId) {
        this.redPacketId = redPacketId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    @Override
    public String toString() {
        // Each id is quoted, for example mSessionId='s1', and a null prints as 'null'.
        return "RedPacketReceiveReceiptEntity{" +
                "mSessionId='" + sessionId + '\'' +
                ", mRedPacketId='" + redPacketId + '\'' +
                ", mReceiveId='" + receiveId + '\'' +
                '}';
    }

    public static final Parcelable.Creator<RedPacketReceiveReceiptEntity> CREATOR = new Parcelable.Creator<RedPacketReceiveReceiptEntity>() {
        @Override
        public RedPacketReceiveReceiptEntity createFromParcel(Parcel in) {
            return new RedPacketReceiveReceiptEntity(in);
        }

        @Override
        public RedPacketReceiveReceiptEntity[] newArray(int size) {
            return new RedPacketReceiveReceiptEntity[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order here must match the three reads in the Parcel constructor.
        dest.writeString(sessionId);
        dest.writeString(redPacketId);
        dest.writeString(receiveId);
    }
}
