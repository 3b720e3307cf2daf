/*
 * Describes one message in a session: its id, the session, the sender's jid and nickname, a
 * timestamp, an int code and a map from string keys to long values. writeToParcel and the Parcel
 * constructor share one field order, with the map last, and CREATOR hands Android's unparceling to
 * that constructor.
 */
package com.mivaro.imengine.entity.tcp;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.HashMap;

/**
 * File description:
 * 邮件会话
 */

public class MailMessageEntity extends ProtocolEntity {

    public String mMsgId;

    public String mSessionId;

    public String mSenderJid;

    public String mSenderNick;

    public long mTimestamp;

    public int mCode;

    /**
     * Keys are strings and values are boxed Longs. getFiles and setFiles share the same map object
     * with the caller rather than copying it; may be null.
     */
    public HashMap<String, Long> mFiles;

    public MailMessageEntity() {}

    public int getCode() {
        return mCode;
    }

    public HashMap<String, Long> getFiles() {
        return mFiles;
    }

    public String getMsgId() {
        return mMsgId;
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

    public void setCode(int code) {
        mCode = code;
    }

    public void setFiles(HashMap<String, Long> files) {
        mFiles = files;
    }

    public void setMsgId(String msgId) {
        mMsgId = msgId;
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
        // The map is printed through HashMap.toString, for example {a=12}, with no fixed key
        // order.
        return "MailMessageEntity{" + "mMsgId='" + mMsgId + '\'' + ", mSessionId='" + mSessionId + '\''
                + ", mSenderJid='" + mSenderJid + '\'' + ", mSenderNick='" + mSenderNick + '\'' + ", mTimestamp="
                + mTimestamp + ", mCode=" + mCode + ", mFiles=" + mFiles + '}';
    }

    /**
     * The class's simple name, kept for use as a log tag; being static, it is not part of the
     * parcel.
     */
    public static final String logTag = MailMessageEntity.class.getSimpleName();

    /**
     * Android finds this field by name to rebuild instances, so its name and static modifier must
     * stay.
     */
    public static final Parcelable.Creator<MailMessageEntity> CREATOR = new Parcelable.Creator<MailMessageEntity>() {

        @Override
        public MailMessageEntity createFromParcel(Parcel source) {
            return new MailMessageEntity(source);
        }

        @Override
        public MailMessageEntity[] newArray(int size) {
            return new MailMessageEntity[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.mMsgId);
        dest.writeString(this.mSessionId);
        dest.writeString(this.mSenderJid);
        dest.writeString(this.mSenderNick);
        // The long and int sit between the strings and the map; reads must consume them in this
        // same position.
        dest.writeLong(this.mTimestamp);
        dest.writeInt(this.mCode);
        // writeMap stores the entry count followed by each key and value with a type tag.
        dest.writeMap(this.mFiles);
    }

    public MailMessageEntity(Parcel in) {
        this.mMsgId = in.readString();
        this.mSessionId = in.readString();
        this.mSenderJid = in.readString();
        this.mSenderNick = in.readString();
        this.mTimestamp = in.readLong();
        this.mCode = in.readInt();
        // Keys and values come back as String and Long, the types that were written, and both are
        // framework classes the given loader resolves.
        this.mFiles = in.readHashMap(HashMap.class.getClassLoader());
    }
}
