/*
 * Carries one change of hosts in a meeting session: the session id, the sender's jid and nick, a
 * timestamp, and one id to add and one to remove as host. An Android Parcel moves it between
 * components. writeToParcel lays the six fields down in a fixed order, and CREATOR rebuilds an
 * instance through the Parcel constructor, which must read them back in that same order. The
 * getters and setters reach the same public fields that callers can also touch directly.
 */
package com.mivaro.imengine.entity.tcp;

import android.os.Parcel;
import android.os.Parcelable;

public class MeetingChangeHostMessageEntity extends ProtocolEntity {

    public String sessionId;
    public String senderJid;
    public String senderNick;
    public long timestamp;

    /**
     * Either id can be left null, which the host case permits: writeString and readString carry a
     * null string through a parcel round trip as null.
     */
    public String addHostId;
    public String removeHostId;

    public String getAddHostId() {
        return addHostId;
    }

    public String getRemoveHostId() {
        return removeHostId;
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

    public void setAddHostId(String addHostId) {
        this.addHostId = addHostId;
    }

    public void setRemoveHostId(String removeHostId) {
        this.removeHostId = removeHostId;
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
        return "MeetingChangeHostMessageEntity{" +
                "mSessionId='" + sessionId + '\'' +
                ", mSenderJid='" + senderJid + '\'' +
                ", mSenderNick='" + senderNick + '\'' +
                ", mTimestamp=" + timestamp +
                ", mAddHostId='" + addHostId + '\'' +
                ", mRemoveHostId='" + removeHostId + '\'' +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The parcel stores no field names, only values in sequence, so this order is the format.
        // Changing it here without the same change in the Parcel constructor shifts every later
        // read. For example, the timestamp would be read from bytes that a string wrote.
        dest.writeString(this.sessionId);
        dest.writeString(this.senderJid);
        dest.writeString(this.senderNick);
        dest.writeLong(this.timestamp);
        dest.writeString(this.addHostId);
        dest.writeString(this.removeHostId);
    }

    /**
     * Leaves all five strings null and the timestamp at 0 until they are set.
     */
    public MeetingChangeHostMessageEntity() {
    }

    public MeetingChangeHostMessageEntity(Parcel in) {
        this.sessionId = in.readString();
        this.senderJid = in.readString();
        this.senderNick = in.readString();
        this.timestamp = in.readLong();
        this.addHostId = in.readString();
        this.removeHostId = in.readString();
    }

    /**
     * The framework looks up this exact public static final field by name. newArray only allocates
     * a typed array of nulls of the given size.
     */
    public static final Parcelable.Creator<MeetingChangeHostMessageEntity> CREATOR = new Parcelable.Creator<MeetingChangeHostMessageEntity>() {
        @Override
        public MeetingChangeHostMessageEntity createFromParcel(Parcel source) {
            return new MeetingChangeHostMessageEntity(source);
        }

        @Override
        public MeetingChangeHostMessageEntity[] newArray(int size) {
            return new MeetingChangeHostMessageEntity[size];
        }
    };
}
