/*
 * Records one red packet receive event: creator, nickname, session, sender, packet id, a timestamp
 * and a completion flag. writeToParcel writes these seven fields in a fixed order and the Parcel
 * constructor reads them back the same way, with CREATOR calling that constructor. The class is
 * parcelled on its own and also nested inside RedPacketReceiveMessageEntity and listed in
 * RedPacketReceiveRspEntity. The read and write order here therefore sets its layout inside both
 * of those as well.
 */
package com.mivaro.imengine.entity.tcp;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * @Desc 红包领取通知
 */

public class RedPacketReceiveNotifyEntity extends ProtocolEntity {
    public static final String TAG = RedPacketReceiveNotifyEntity.class.getSimpleName();

    /**
     * Lower-case creator is a plain string field, separate from the static CREATOR factory below.
     */
    public String creator;
    public String nickName;
    public String sessionId;
    public String senderId;
    public String redPacketId;                                              // 红包id
    public long timestamp;
    public boolean complete;                                                // 是否领取完成

    /**
     * Every string starts null, timestamp 0 and complete false until the setters or fields assign
     * them.
     */
    public RedPacketReceiveNotifyEntity() {}

    public RedPacketReceiveNotifyEntity(Parcel in) {
        creator = in.readString();
        nickName = in.readString();
        sessionId = in.readString();
        senderId = in.readString();
        redPacketId = in.readString();
        timestamp = in.readLong();
        // The boolean is read from an int: exactly 1 gives true and any other int gives false.
        // This matches writeToParcel, which writes 1 for true and 0 for false.
        complete = in.readInt() == 1;
    }

    public String getCreator() {
        return creator;
    }

    public String getNickName() {
        return nickName;
    }

    public String getRedPacketId() {
        return redPacketId;
    }

    public String getSenderId() {
        return senderId;
    }

    public String getSessionId() {
        return sessionId;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public boolean isComplete() {
        return complete;
    }

    public void setComplete(boolean complete) {
        this.complete = complete;
    }

    public void setCreator(String creator) {
        this.creator = creator;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public void setRedPacketId(String redPacketId) {
        this.redPacketId = redPacketId;
    }

    public void setSenderId(String senderId) {
        this.senderId = senderId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    @Override
    public String toString() {
        // Each string is quoted, for example mNickName='a', and a null prints as 'null'.
        return "RedPacketReceiveNotifyEntity{" +
                "mCreator='" + creator + '\'' +
                ", mNickName='" + nickName + '\'' +
                ", mSessionId='" + sessionId + '\'' +
                ", mSenderId='" + senderId + '\'' +
                ", mRedPacketId='" + redPacketId + '\'' +
                ", mTimestamp=" + timestamp +
                ", mComplete=" + complete +
                '}';
    }

    public static final Parcelable.Creator<RedPacketReceiveNotifyEntity> CREATOR = new Parcelable.Creator<RedPacketReceiveNotifyEntity>() {
        @Override
        public RedPacketReceiveNotifyEntity createFromParcel(Parcel in) {
            return new RedPacketReceiveNotifyEntity(in);
        }

        @Override
        public RedPacketReceiveNotifyEntity[] newArray(int size) {
            return new RedPacketReceiveNotifyEntity[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(creator);
        dest.writeString(nickName);
        dest.writeString(sessionId);
        dest.writeString(senderId);
        dest.writeString(redPacketId);
        dest.writeLong(timestamp);
        // This must stay the last write, because the constructor reads complete last.
        dest.writeInt(complete ? 1 : 0);
    }
}
