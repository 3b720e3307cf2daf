/*
 * Carries a lock or unlock instruction for a meeting through an Android Parcel. It holds the usual
 * session, sender and timestamp fields plus a boolean state. The boolean goes into the Parcel as
 * an int, written by writeToParcel and read back by the Parcel constructor in a fixed order.
 * CREATOR links the constructor to the framework.
 */
package com.mivaro.imengine.entity.tcp;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 会议锁定协议实体
 */
public class MeetingLockMessageEntity extends ProtocolEntity implements Parcelable {

    /**
     * Integer codes 0 and 1 for the lock state. The boolean field below is encoded in the Parcel
     * with the same 0 and 1.
     */
    public static final int TYPE_UNlOCKED = 0; // 未锁定
    public static final int TYPE_LOCKED = 1; // 已锁定
    public static final Creator<MeetingLockMessageEntity> CREATOR = new Creator<MeetingLockMessageEntity>() {
        @Override
        public MeetingLockMessageEntity createFromParcel(Parcel source) {
            return new MeetingLockMessageEntity(source);
        }

        @Override
        public MeetingLockMessageEntity[] newArray(int size) {
            return new MeetingLockMessageEntity[size];
        }
    };
    public String sessionId; // 会议ID
    public String senderJid; // 发送者JID
    public String senderNick; // 发送者昵称
    public long timestamp; // 时间戳
    public boolean locked; // true锁定会议，false解锁会议

    public MeetingLockMessageEntity() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.sessionId);
        dest.writeString(this.senderJid);
        dest.writeString(this.senderNick);
        dest.writeLong(this.timestamp);
        // The flag is written as an int: true becomes 1 and false becomes 0.
        dest.writeInt(this.locked ? 1 : 0);
    }

    public MeetingLockMessageEntity(Parcel in) {
        this.sessionId = in.readString();
        this.senderJid = in.readString();
        this.senderNick = in.readString();
        this.timestamp = in.readLong();
        // Only the exact value 1 reads as true; 0 or any other int reads as false. For example,
        // locked true is written as 1 and read back as true.
        this.locked = in.readInt() == 1;
    }

    public String getSenderJid() {
        return senderJid;
    }

    public void setSenderJid(String senderJid) {
        this.senderJid = senderJid;
    }

    public String getSenderNick() {
        return senderNick;
    }

    public void setSenderNick(String senderNick) {
        this.senderNick = senderNick;
    }

    public String getSessionId() {
        return sessionId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    /**
     * Returns the flag as it was last set or read from a Parcel.
     */
    public boolean isLocked() {
        return locked;
    }

    /**
     * Pairs with isLocked. Its name is setIsLocked, not setLocked.
     */
    public void setIsLocked(boolean locked) {
        this.locked = locked;
    }

    /**
     * The boolean is printed under the label mIsLocked.
     */
    @Override
    public String toString() {
        return "MeetingLockMessageEntity{" + "mSessionId='" + sessionId + '\'' + ", mSenderJid='" + senderJid + '\'' + ", mSenderNick='" + senderNick + '\'' + ", mTimestamp=" + timestamp + ", mIsLocked=" + locked + '}';
    }
}
