/*
 * Carries one change of speakers in a meeting session: the session id, the sender's jid and nick,
 * a timestamp, and one speaker id to add and one to remove. It crosses component boundaries as an
 * Android Parcel. writeToParcel writes the fields as a plain sequence of values, and the Parcel
 * constructor, reached through CREATOR, must consume them in exactly that sequence. The layout
 * matches the host-change message field for field, with the two speaker ids in the host ids'
 * place, so the same ordering rule applies to both.
 */
package com.mivaro.imengine.entity.tcp;

import android.os.Parcel;
import android.os.Parcelable;

public class MeetingChangeSpeakerMessageEntity extends ProtocolEntity {

    public String sessionId;
    public String senderJid;
    public String senderNick;
    public long timestamp;

    /**
     * Either id may stay null. A null string survives the parcel round trip as null, so receivers
     * must not assume both ids are present.
     */
    public String addSpeakerId;
    public String removeSpeakerId;

    public String getAddSpeakerId() {
        return addSpeakerId;
    }

    public String getRemoveSpeakerId() {
        return removeSpeakerId;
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

    public void setAddSpeakerId(String addSpeakerId) {
        this.addSpeakerId = addSpeakerId;
    }

    public void setRemoveSpeakerId(String removeSpeakerId) {
        this.removeSpeakerId = removeSpeakerId;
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
        return "MeetingChangeSpeakerMessageEntity{" +
                "mSessionId='" + sessionId + '\'' +
                ", mSenderJid='" + senderJid + '\'' +
                ", mSenderNick='" + senderNick + '\'' +
                ", mTimestamp=" + timestamp +
                ", mAddSpeakerId='" + addSpeakerId + '\'' +
                ", mRemoveSpeakerId='" + removeSpeakerId + '\'' +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The four shared header values come first and the two speaker ids last. Any new field has
        // to be appended in the same position here and in the Parcel constructor, or every read
        // after the mismatch lands on the wrong bytes.
        dest.writeString(this.sessionId);
        dest.writeString(this.senderJid);
        dest.writeString(this.senderNick);
        dest.writeLong(this.timestamp);
        dest.writeString(this.addSpeakerId);
        dest.writeString(this.removeSpeakerId);
    }

    public MeetingChangeSpeakerMessageEntity() {
    }

    /**
     * Mirrors writeToParcel one call per field: string, string, string, long, string, string. A
     * parcel written by a different field order would misread from the fourth value on.
     */
    public MeetingChangeSpeakerMessageEntity(Parcel in) {
        this.sessionId = in.readString();
        this.senderJid = in.readString();
        this.senderNick = in.readString();
        this.timestamp = in.readLong();
        this.addSpeakerId = in.readString();
        this.removeSpeakerId = in.readString();
    }

    /**
     * createFromParcel just delegates to the Parcel constructor. The framework requires this
     * public static final field to carry exactly this name.
     */
    public static final Parcelable.Creator<MeetingChangeSpeakerMessageEntity> CREATOR = new Parcelable.Creator<MeetingChangeSpeakerMessageEntity>() {
        @Override
        public MeetingChangeSpeakerMessageEntity createFromParcel(Parcel source) {
            return new MeetingChangeSpeakerMessageEntity(source);
        }

        @Override
        public MeetingChangeSpeakerMessageEntity[] newArray(int size) {
            return new MeetingChangeSpeakerMessageEntity[size];
        }
    };
}
