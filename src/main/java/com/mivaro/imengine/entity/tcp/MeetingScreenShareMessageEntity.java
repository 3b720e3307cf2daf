/*
 * Holds one meeting screen share message: room id, sender jid and nick, a time and a stream id.
 * They sit in public fields with getters and setters that only copy. Parcelable support lets the
 * object pass between Android components. writeToParcel emits the five fields in a fixed order,
 * and the Parcel constructor, reached via CREATOR, reads them back in that same order.
 */
package com.mivaro.imengine.entity.tcp;

import android.os.Parcel;
import android.os.Parcelable;

public class MeetingScreenShareMessageEntity extends ProtocolEntity {
    public String sessionId;
    public String senderJid;
    public String senderNick;
    public long timestamp;
    public String streamId;

    /**
     * Strings start null and timestamp at 0; kept because the Parcel constructor removes Java's
     * implicit no-argument one.
     */
    public MeetingScreenShareMessageEntity() {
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

    public String getStreamId() {
        return streamId;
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

    public void setStreamId(String streamId) {
        this.streamId = streamId;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    /**
     * Each string is quoted; a fresh entity ends with mTimestamp=0, mStreamId='null'}.
     */
    @Override
    public String toString() {
        final StringBuffer sb =
            new StringBuffer("MeetingScreenShareMessageEntity{");
        sb.append("mSessionId='").append(sessionId).append('\'');
        sb.append(", mSenderJid='").append(senderJid).append('\'');
        sb.append(", mSenderNick='").append(senderNick).append('\'');
        sb.append(", mTimestamp=").append(timestamp);
        sb.append(", mStreamId='").append(streamId).append('\'');
        sb.append('}');
        return sb.toString();
    }

    /**
     * Returns 0 as no file descriptors are written.
     */
    @Override public int describeContents() {
        return 0;
    }

    /**
     * Order is sessionId, senderJid, senderNick, timestamp as long, streamId; flags is ignored.
     */
    @Override public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.sessionId);
        dest.writeString(this.senderJid);
        dest.writeString(this.senderNick);
        dest.writeLong(this.timestamp);
        dest.writeString(this.streamId);
    }

    /**
     * Reads in writeToParcel's order; swapping two string reads here would silently exchange those
     * fields rather than fail.
     */
    public MeetingScreenShareMessageEntity(Parcel in) {
        this.sessionId = in.readString();
        this.senderJid = in.readString();
        this.senderNick = in.readString();
        this.timestamp = in.readLong();
        this.streamId = in.readString();
    }

    /**
     * createFromParcel uses the Parcel constructor; newArray returns an array of null entries of
     * the requested size.
     */
    public static final Parcelable.Creator<MeetingScreenShareMessageEntity> CREATOR =
        new Parcelable.Creator<MeetingScreenShareMessageEntity>() {
            @Override public MeetingScreenShareMessageEntity createFromParcel(Parcel source) {
                return new MeetingScreenShareMessageEntity(source);
            }

            @Override public MeetingScreenShareMessageEntity[] newArray(int size) {
                return new MeetingScreenShareMessageEntity[size];
            }
        };
}
