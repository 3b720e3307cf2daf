/*
 * Holds seven values of one meeting peer-to-peer call message: room, sender jid and nick, time, an
 * int type, a room key and a call id. They sit in public fields behind unchecked getters and
 * setters. As a Parcelable the object can cross Android component boundaries. writeToParcel lays
 * the fields out in a fixed order, and the Parcel constructor, reached through CREATOR, reads that
 * same order back.
 */
package com.mivaro.imengine.entity.tcp;

import android.os.Parcel;
import android.os.Parcelable;

public class MeetingP2PCallMessageEntity extends ProtocolEntity {

    public String sessionId; // 房间号
    public String senderJid; // 发送者 jid
    public String senderNick; // 发送者昵称
    public long timestamp; // 时间戳
    public int type;
    public String roomKey; // 房间密钥
    public String callId;

    /**
     * Strings start null and timestamp and type start at 0; kept explicitly because declaring the
     * Parcel constructor removes Java's implicit one.
     */
    public MeetingP2PCallMessageEntity() {
        super();
    }

    public String getCallId() {
        return callId;
    }

    public String getRoomKey() {
        return roomKey;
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

    public int getType() {
        return type;
    }

    public void setCallId(String callId) {
        this.callId = callId;
    }

    public void setRoomKey(String roomKey) {
        this.roomKey = roomKey;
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

    /**
     * Only mSessionId is quoted in the output; the other strings appear bare, so a null roomKey
     * prints as mRoomKey=null.
     */
    @Override
    public String toString() {
        return "MeetingP2PCallMessageEntity{" + "mSessionId='" + sessionId + '\'' + ", mSenderJid=" + senderJid
            + ", mSenderNick=" + senderNick + ", mTimestamp=" + timestamp + ", mType=" + type + ", mRoomKey=" + roomKey
            + ", mCallId=" + callId + '}';
    }

    /**
     * Returns 0: no file descriptors are written.
     */
    public int describeContents() {
        return 0;
    }

    /**
     * Writes type as an int straight after the long timestamp and before the two trailing strings;
     * the Parcel constructor depends on exactly this order.
     */
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.sessionId);
        dest.writeString(this.senderJid);
        dest.writeString(this.senderNick);
        dest.writeLong(this.timestamp);
        dest.writeInt(this.type);
        dest.writeString(this.roomKey);
        dest.writeString(this.callId);
    }

    /**
     * Reads back in writeToParcel's order; swapping roomKey and callId here alone would silently
     * exchange their values, since both are strings and nothing fails.
     */
    public MeetingP2PCallMessageEntity(Parcel in) {
        this.sessionId = in.readString();
        this.senderJid = in.readString();
        this.senderNick = in.readString();
        this.timestamp = in.readLong();
        this.type = in.readInt();
        this.roomKey = in.readString();
        this.callId = in.readString();
    }

    /**
     * createFromParcel hands the Parcel to the constructor above; newArray gives an array of null
     * entries of the asked size.
     */
    public static final Parcelable.Creator<MeetingP2PCallMessageEntity> CREATOR =
        new Parcelable.Creator<MeetingP2PCallMessageEntity>() {
            public MeetingP2PCallMessageEntity createFromParcel(Parcel source) {
                return new MeetingP2PCallMessageEntity(source);
            }

            public MeetingP2PCallMessageEntity[] newArray(int size) {
                return new MeetingP2PCallMessageEntity[size];
            }
        };
}
