/*
 * Carries a reply to a call request in a session: the sender's jid and nickname, a timestamp and
 * an int answer code. The answer stays a plain int, so whatever value is set is kept unchanged
 * through parcelling. The parcel layout is three strings, a long, then that int.
 */
package com.mivaro.imengine.entity.tcp;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * File description:
 * 会话请求处理消息
 */

public class MeetingCallHandlingMessageEntity extends ProtocolEntity {

    public String mSessionId;    //会话id

    public String mSenderJid;    //发送者jid

    public String mSenderNick;    //发送者昵称

    public long mTimestamp;

    /**
     * As an int rather than a boolean, it can hold more than two values, and every value
     * round-trips unchanged.
     */
    public int mAnswer;     //接受/拒绝

    /**
     * Leaves the strings null and the numbers zero until they are set.
     */
    public MeetingCallHandlingMessageEntity() {
    }

    public int getAnswer() {
        return mAnswer;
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

    public void setAnswer(int answer) {
        mAnswer = answer;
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
        // Concatenation prints null strings as 'null' inside the quotes.
        return "MeetingCallHandlingMessageEntity{" +
                "mSessionId='" + mSessionId + '\'' +
                ", mSenderJid='" + mSenderJid + '\'' +
                ", mSenderNick='" + mSenderNick + '\'' +
                ", mTimestamp=" + mTimestamp +
                ", mAnswer=" + mAnswer +
                '}';
    }

    /**
     * Android finds this field by name when unparceling, so its name and modifiers must stay as
     * they are.
     */
    public static final Creator<MeetingCallHandlingMessageEntity> CREATOR =
            new Creator<MeetingCallHandlingMessageEntity>() {
        @Override
        public MeetingCallHandlingMessageEntity createFromParcel(Parcel source) {
            return new MeetingCallHandlingMessageEntity(source);
        }

        @Override
        public MeetingCallHandlingMessageEntity[] newArray(int size) {
            return new MeetingCallHandlingMessageEntity[size];
        }
    };

    /**
     * Zero declares that the parcel carries no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This order is the parcel layout; the Parcel constructor must read the same sequence.
        dest.writeString(this.mSessionId);
        dest.writeString(this.mSenderJid);
        dest.writeString(this.mSenderNick);
        dest.writeLong(this.mTimestamp);
        dest.writeInt(this.mAnswer);
    }

    /**
     * Mirrors writeToParcel: session id, sender jid, nickname, timestamp, then answer.
     */
    public MeetingCallHandlingMessageEntity(Parcel in) {
        this.mSessionId = in.readString();
        this.mSenderJid = in.readString();
        this.mSenderNick = in.readString();
        this.mTimestamp = in.readLong();
        this.mAnswer = in.readInt();
    }
}
