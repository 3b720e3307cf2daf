/*
 * Carries a notice that someone took a screenshot of the current session, holding the message id,
 * the session, the sender's jid and nickname, and the time. It is a plain holder of five public
 * fields that round-trips through an Android Parcel. writeToParcel and the Parcel constructor keep
 * the same field order, and CREATOR ties that constructor into Android's unparcelling.
 */
package com.mivaro.imengine.entity.tcp;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 当前会话被截屏的通知
 */
public class ScreenShotMessageEntity extends ProtocolEntity {

    /**
     * Holds the simple class name of this type; it is not used within the class.
     */
    public static final String TAG = ScreenShotMessageEntity.class.getSimpleName();

    public String msgId;
    public String sessionId;
    public String senderJid;
    public String senderNick;
    public long timestamp;

    public ScreenShotMessageEntity() {
    }

    public String getMsgId() {
        return msgId;
    }

    public String getSenderJid() {
        return senderJid;
    }

    public String getSenderNick() {
        return senderNick;
    }

    public String getSessionId() {
        return sessionId;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setMsgId(String msgId) {
        this.msgId = msgId;
    }

    public void setSenderJid(String senderJid) {
        this.senderJid = senderJid;
    }

    public void setSenderNick(String senderNick) {
        this.senderNick = senderNick;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    @Override
    public String toString() {
        return "ScreenShotMessageEntity{" +
                "mMsgId='" + msgId + '\'' +
                ", mSessionId='" + sessionId + '\'' +
                ", mSenderJid='" + senderJid + '\'' +
                ", mSenderNick='" + senderNick + '\'' +
                ", mTimestamp=" + timestamp +
                '}';
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Four strings are written first, then one long, in the order the Parcel constructor
        // expects. Because the strings share a type, misordering them would swap values without
        // raising any error.
        dest.writeString(this.msgId);
        dest.writeString(this.sessionId);
        dest.writeString(this.senderJid);
        dest.writeString(this.senderNick);
        dest.writeLong(this.timestamp);
    }

    public ScreenShotMessageEntity(Parcel in) {
        this.msgId = in.readString();
        this.sessionId = in.readString();
        this.senderJid = in.readString();
        this.senderNick = in.readString();
        // Read last because the long was written last; reading it any earlier would consume bytes
        // that belong to a string.
        this.timestamp = in.readLong();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android finds this creator through its field name; createFromParcel forwards to the Parcel
     * constructor.
     */
    public static final Parcelable.Creator<ScreenShotMessageEntity> CREATOR = new Parcelable.Creator<ScreenShotMessageEntity>() {
        @Override
        public ScreenShotMessageEntity createFromParcel(Parcel source) {
            return new ScreenShotMessageEntity(source);
        }

        @Override
        public ScreenShotMessageEntity[] newArray(int size) {
            return new ScreenShotMessageEntity[size];
        }
    };
}
