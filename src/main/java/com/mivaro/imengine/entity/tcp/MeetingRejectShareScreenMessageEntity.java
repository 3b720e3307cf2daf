/*
 * Holds one meeting reject share screen message: room id, sender jid and nick, a time and a reason
 * text. They sit in public fields with accessors that only copy. As a Parcelable it can be handed
 * between Android components. writeToParcel writes the five fields in a fixed order, and the
 * Parcel constructor, called through CREATOR, reads them back in the same order.
 */
package com.mivaro.imengine.entity.tcp;

import android.os.Parcel;
import android.os.Parcelable;

public class MeetingRejectShareScreenMessageEntity extends ProtocolEntity {
    public String sessionId;
    public String senderJid;
    public String senderNick;
    public long timestamp;
    public String reason;

    /**
     * Leaves strings null and timestamp 0; required since the Parcel constructor means Java
     * provides no default one.
     */
    public MeetingRejectShareScreenMessageEntity() {
    }

    public String getReason() {
        return reason;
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

    public void setReason(String reason) {
        this.reason = reason;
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

    /**
     * Appends each field to a StringBuffer, quoting strings; an unset reason shows as
     * mReason='null'.
     */
    @Override
    public String toString() {
        final StringBuffer sb =
            new StringBuffer("MeetingRejectShareScreenMessageEntity{");
        sb.append("mSessionId='").append(sessionId).append('\'');
        sb.append(", mSenderJid='").append(senderJid).append('\'');
        sb.append(", mSenderNick='").append(senderNick).append('\'');
        sb.append(", mTimestamp=").append(timestamp);
        sb.append(", mReason='").append(reason).append('\'');
        sb.append('}');
        return sb.toString();
    }

    /**
     * Returns 0: none of the values is a file descriptor.
     */
    @Override public int describeContents() {
        return 0;
    }

    /**
     * Writes sessionId, senderJid, senderNick, the long timestamp, then reason; flags is not used.
     */
    @Override public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.sessionId);
        dest.writeString(this.senderJid);
        dest.writeString(this.senderNick);
        dest.writeLong(this.timestamp);
        dest.writeString(this.reason);
    }

    /**
     * Must follow writeToParcel's order exactly; moving the long read even one place would mix its
     * bytes with a string and misread every later field.
     */
    public MeetingRejectShareScreenMessageEntity(Parcel in) {
        this.sessionId = in.readString();
        this.senderJid = in.readString();
        this.senderNick = in.readString();
        this.timestamp = in.readLong();
        this.reason = in.readString();
    }

    /**
     * createFromParcel passes the Parcel to the constructor above; newArray allocates a
     * null-filled array of the asked size.
     */
    public static final Parcelable.Creator<MeetingRejectShareScreenMessageEntity> CREATOR =
        new Parcelable.Creator<MeetingRejectShareScreenMessageEntity>() {
            @Override public MeetingRejectShareScreenMessageEntity createFromParcel(Parcel source) {
                return new MeetingRejectShareScreenMessageEntity(source);
            }

            @Override public MeetingRejectShareScreenMessageEntity[] newArray(int size) {
                return new MeetingRejectShareScreenMessageEntity[size];
            }
        };
}
