/*
 * Carries a meeting-exit message: the session id, the sender's jid and nick, and a timestamp. It
 * is the smallest of these session messages. The four values go into an Android Parcel in a fixed
 * order through writeToParcel and come back through CREATOR and the Parcel constructor in that
 * same order. The getters and setters expose the same public fields.
 */
package com.mivaro.imengine.entity.tcp;

import android.os.Parcel;
import android.os.Parcelable;

public class MeetingExitMessageEntity extends ProtocolEntity {
    public String sessionId;
    public String senderJid;
    public String senderNick;
    public long timestamp;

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
        return "MeetingExitMessageEntity{" +
                "mSessionId='" + sessionId + '\'' +
                ", mSenderJid='" + senderJid + '\'' +
                ", mSenderNick='" + senderNick + '\'' +
                ", mTimestamp=" + timestamp +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Three strings then one long. A null string is written so that readString returns null,
        // so an unset sender nick survives the trip as null, not as an empty string.
        dest.writeString(this.sessionId);
        dest.writeString(this.senderJid);
        dest.writeString(this.senderNick);
        dest.writeLong(this.timestamp);
    }

    /**
     * All three strings start null and the timestamp starts at 0.
     */
    public MeetingExitMessageEntity() {
    }

    /**
     * Must stay in step with writeToParcel. Adding a field to one without the other misreads the
     * trailing data.
     */
    public MeetingExitMessageEntity(Parcel in) {
        this.sessionId = in.readString();
        this.senderJid = in.readString();
        this.senderNick = in.readString();
        this.timestamp = in.readLong();
    }

    /**
     * createFromParcel delegates to the Parcel constructor, and newArray allocates an array of
     * nulls of the requested size.
     */
    public static final Parcelable.Creator<MeetingExitMessageEntity> CREATOR = new Parcelable.Creator<MeetingExitMessageEntity>() {
        @Override
        public MeetingExitMessageEntity createFromParcel(Parcel source) {
            return new MeetingExitMessageEntity(source);
        }

        @Override
        public MeetingExitMessageEntity[] newArray(int size) {
            return new MeetingExitMessageEntity[size];
        }
    };
}
