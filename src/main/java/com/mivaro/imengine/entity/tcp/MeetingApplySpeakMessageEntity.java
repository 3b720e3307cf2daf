/*
 * Records a speaking request in a session: the sender's jid and nickname, when it happened, and
 * whether it applies or cancels. writeToParcel and the Parcel constructor walk the five fields in
 * the same order, with the flag encoded as an int. CREATOR passes Android's unparceling to that
 * constructor.
 */
package com.mivaro.imengine.entity.tcp;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * File description:
 * 申请发言消息
 */

public class MeetingApplySpeakMessageEntity extends ProtocolEntity {

    public String mSessionId;    //会话id

    public String mSenderJid;    //发送者jid

    public String mSenderNick;    //发送者昵称

    public long mTimestamp;

    public boolean mApply;     //申请/取消

    /**
     * Leaves the strings null, the timestamp zero and the flag false until they are set.
     */
    public MeetingApplySpeakMessageEntity() {
    }

    public String getSenderJid() {
        return mSenderJid;
    }

    public String getSenderNick() {
        return mSenderNick;
    }

    public String getSessionId() {
        return mSessionId;
    }

    public long getTimestamp() {
        return mTimestamp;
    }

    public boolean isApply() {
        return mApply;
    }

    public void setApply(boolean apply) {
        mApply = apply;
    }

    public void setSenderJid(String senderJid) {
        mSenderJid = senderJid;
    }

    public void setSenderNick(String senderNick) {
        mSenderNick = senderNick;
    }

    public void setSessionId(String sessionId) {
        mSessionId = sessionId;
    }

    public void setTimestamp(long timestamp) {
        mTimestamp = timestamp;
    }

    @Override
    public String toString() {
        // The flag is printed between single quotes, for example mApply='true', while the
        // timestamp is printed bare.
        return "MeetingApplySpeakMessageEntity{" +
                "mSessionId='" + mSessionId + '\'' +
                ", mSenderJid='" + mSenderJid + '\'' +
                ", mSenderNick='" + mSenderNick + '\'' +
                ", mTimestamp=" + mTimestamp +
                ", mApply='" + mApply + '\'' +
                '}';
    }

    /**
     * Zero means the parcel holds no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.mSessionId);
        dest.writeString(this.mSenderJid);
        dest.writeString(this.mSenderNick);
        dest.writeLong(this.mTimestamp);
        // Written as 1 for true and 0 for false.
        dest.writeInt(this.mApply ? 1 : 0);
    }

    /**
     * Reads three strings, a long and an int in the same order they were written. Only an int of
     * exactly 1 restores true.
     */
    public MeetingApplySpeakMessageEntity(Parcel in) {
        this.mSessionId = in.readString();
        this.mSenderJid = in.readString();
        this.mSenderNick = in.readString();
        this.mTimestamp = in.readLong();
        this.mApply = in.readInt() == 1;
    }

    /**
     * Declared after the constructor, which is fine because only its name, type and static
     * modifier matter to Android.
     */
    public static final Creator<MeetingApplySpeakMessageEntity> CREATOR = new Creator<MeetingApplySpeakMessageEntity>() {
        @Override
        public MeetingApplySpeakMessageEntity createFromParcel(Parcel source) {
            return new MeetingApplySpeakMessageEntity(source);
        }

        @Override
        public MeetingApplySpeakMessageEntity[] newArray(int size) {
            return new MeetingApplySpeakMessageEntity[size];
        }
    };
}
