/*
 * Holds six values of one meeting peer-to-peer status change message: room, sender jid and nick,
 * time, call id and an int status. They sit in public fields behind pass-through accessors.
 * Parcelable support copies them across Android components. writeToParcel emits the fields in one
 * order, and the Parcel constructor, called from CREATOR, consumes them in the same order.
 */
package com.mivaro.imengine.entity.tcp;

import android.os.Parcel;
import android.os.Parcelable;

public class MeetingP2PStatusChangeMessageEntity extends ProtocolEntity {

    public String sessionId; // 房间号
    public String senderJid; // 发送者 jid
    public String senderNick; // 发送者昵称
    public long timestamp; // 时间戳
    public String callId;
    public int status;

    /**
     * All strings begin null and timestamp and status begin at 0.
     */
    public MeetingP2PStatusChangeMessageEntity() {
        super();
    }

    public String getCallId() {
        return callId;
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

    public int getStatus() {
        return status;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setCallId(String callId) {
        this.callId = callId;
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

    public void setStatus(int status) {
        this.status = status;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    /**
     * Quotes only the session id; a fresh entity ends with mTimestamp=0, mCallId=null, mStatus=0}.
     */
    @Override
    public String toString() {
        return "MeetingP2PStatusChangeMessageEntity{" + "mSessionId='" + sessionId + '\'' + ", mSenderJid=" + senderJid
            + ", mSenderNick=" + senderNick + ", mTimestamp=" + timestamp + ", mCallId=" + callId + ", mStatus=" + status
            + '}';
    }

    /**
     * Returns 0 as no file descriptors are included.
     */
    public int describeContents() {
        return 0;
    }

    /**
     * Layout is three strings, the long timestamp, callId, then status as an int; flags is unused.
     */
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.sessionId);
        dest.writeString(this.senderJid);
        dest.writeString(this.senderNick);
        dest.writeLong(this.timestamp);
        dest.writeString(this.callId);
        dest.writeInt(this.status);
    }

    /**
     * Must read exactly what writeToParcel wrote, in order; an extra or missing read shifts every
     * later field and leaves the Parcel position wrong for whatever is read next.
     */
    public MeetingP2PStatusChangeMessageEntity(Parcel in) {
        this.sessionId = in.readString();
        this.senderJid = in.readString();
        this.senderNick = in.readString();
        this.timestamp = in.readLong();
        this.callId = in.readString();
        this.status = in.readInt();
    }

    /**
     * Android's entry point for rebuilding: createFromParcel uses the Parcel constructor, newArray
     * returns an array of that size filled with null.
     */
    public static final Parcelable.Creator<MeetingP2PStatusChangeMessageEntity> CREATOR =
        new Parcelable.Creator<MeetingP2PStatusChangeMessageEntity>() {
            public MeetingP2PStatusChangeMessageEntity createFromParcel(Parcel source) {
                return new MeetingP2PStatusChangeMessageEntity(source);
            }

            public MeetingP2PStatusChangeMessageEntity[] newArray(int size) {
                return new MeetingP2PStatusChangeMessageEntity[size];
            }
        };
}
