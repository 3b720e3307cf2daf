/*
 * Carries a dismiss message for a meeting session: the session id, the sender's jid and nick, a
 * timestamp, and an int type. It travels as an Android Parcel. writeToParcel emits the five values
 * in a fixed order, and CREATOR passes the parcel to the Parcel constructor, which reads them in
 * the same order. No constants for type are defined here, so the setter accepts any int.
 */
package com.mivaro.imengine.entity.tcp;

import android.os.Parcel;
import android.os.Parcelable;

public class MeetingDismissMessageEntity extends ProtocolEntity {
    public String sessionId;
    public String senderJid;
    public String senderNick;
    public long timestamp;
    /**
     * Written and read as a plain int. A new instance holds 0 until it is set.
     */
    public int type;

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

    public int getType() {
        return type;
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

    public void setType(int type) {
        this.type = type;
    }

    @Override
    public String toString() {
        return "MeetingDismissMessageEntity{" +
                "mSessionId='" + sessionId + '\'' +
                ", mSenderJid='" + senderJid + '\'' +
                ", mSenderNick='" + senderNick + '\'' +
                ", mTimestamp=" + timestamp +
                ", mType=" + type +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Strings first, then the long timestamp, then the int type. The Parcel constructor relies
        // on this exact sequence because the parcel carries no field markers.
        dest.writeString(this.sessionId);
        dest.writeString(this.senderJid);
        dest.writeString(this.senderNick);
        dest.writeLong(this.timestamp);
        dest.writeInt(this.type);
    }

    public MeetingDismissMessageEntity() {
    }

    /**
     * Each read must match the corresponding write in both order and width. Reading type before
     * timestamp, for example, would take four bytes of the long as the int and misalign everything
     * after.
     */
    public MeetingDismissMessageEntity(Parcel in) {
        this.sessionId = in.readString();
        this.senderJid = in.readString();
        this.senderNick = in.readString();
        this.timestamp = in.readLong();
        this.type = in.readInt();
    }

    /**
     * The framework rebuilds instances through this public static final field. newArray returns an
     * array of nulls.
     */
    public static final Parcelable.Creator<MeetingDismissMessageEntity> CREATOR = new Parcelable.Creator<MeetingDismissMessageEntity>() {
        @Override
        public MeetingDismissMessageEntity createFromParcel(Parcel source) {
            return new MeetingDismissMessageEntity(source);
        }

        @Override
        public MeetingDismissMessageEntity[] newArray(int size) {
            return new MeetingDismissMessageEntity[size];
        }
    };
}
