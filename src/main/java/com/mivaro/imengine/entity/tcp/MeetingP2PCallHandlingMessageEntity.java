/*
 * Holds eight values of one meeting peer-to-peer call message: room, sender jid and nick, time,
 * call id, two int codes and device info. They sit in public fields with plain getters and setters
 * that neither check nor convert anything. The class also meets Android's Parcelable contract.
 * writeToParcel flattens the fields in one fixed order, and the Parcel constructor, which CREATOR
 * calls, reads them back in that order, so those two methods must always change together.
 */
package com.mivaro.imengine.entity.tcp;

import android.os.Parcel;
import android.os.Parcelable;

public class MeetingP2PCallHandlingMessageEntity extends ProtocolEntity {

    public String sessionId; // 房间号
    public String senderJid; // 发送者 jid
    public String senderNick; // 发送者名称
    public long timestamp; // 时间戳
    public String callId;
    public int answer;
    public int type;
    public String deviceInfo; // 设备信息

    /**
     * Leaves every string null and timestamp, answer and type at 0 until a setter or a direct
     * field write fills them; it must stay because the Parcel constructor means Java adds no
     * default one.
     */
    public MeetingP2PCallHandlingMessageEntity() {
        super();
    }

    public int getAnswer() {
        return answer;
    }

    public String getCallId() {
        return callId;
    }

    public String getDeviceInfo() {
        return deviceInfo;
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

    public void setAnswer(int answer) {
        this.answer = answer;
    }

    public void setCallId(String callId) {
        this.callId = callId;
    }

    public void setDeviceInfo(String deviceInfo) {
        this.deviceInfo = deviceInfo;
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
     * Concatenates all eight fields for logs, quoting each string; a null string prints as 'null',
     * so a fresh entity shows mSessionId='null' and mTimestamp=0.
     */
    @Override
    public String toString() {
        return "MeetingP2PCallHandlingMessageEntity{" + "mSessionId='" + sessionId + '\'' + ", mSenderJid='"
            + senderJid + '\'' + ", mSenderNick='" + senderNick + '\'' + ", mTimestamp=" + timestamp + ", mCallId='"
            + callId + '\'' + ", mAnswer=" + answer + ", mType=" + type + ", mDeviceInfo='" + deviceInfo + '\'' + '}';
    }

    /**
     * Returns 0 because none of the written values is a file descriptor.
     */
    public int describeContents() {
        return 0;
    }

    /**
     * Order is sessionId, senderJid, senderNick, timestamp, callId, answer, type, deviceInfo;
     * flags is ignored, and null strings survive the trip since readString returns null for them.
     */
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.sessionId);
        dest.writeString(this.senderJid);
        dest.writeString(this.senderNick);
        dest.writeLong(this.timestamp);
        dest.writeString(this.callId);
        dest.writeInt(this.answer);
        dest.writeInt(this.type);
        dest.writeString(this.deviceInfo);
    }

    /**
     * Must mirror writeToParcel step by step: reading answer before callId, say, would take bytes
     * written for callId as the int and misplace every later field without any error.
     */
    public MeetingP2PCallHandlingMessageEntity(Parcel in) {
        this.sessionId = in.readString();
        this.senderJid = in.readString();
        this.senderNick = in.readString();
        this.timestamp = in.readLong();
        this.callId = in.readString();
        this.answer = in.readInt();
        this.type = in.readInt();
        this.deviceInfo = in.readString();
    }

    /**
     * Lets Android rebuild instances: createFromParcel delegates to the Parcel constructor, and
     * newArray returns an array of the given size with every slot null.
     */
    public static final Parcelable.Creator<MeetingP2PCallHandlingMessageEntity> CREATOR =
        new Parcelable.Creator<MeetingP2PCallHandlingMessageEntity>() {
            public MeetingP2PCallHandlingMessageEntity createFromParcel(Parcel source) {
                return new MeetingP2PCallHandlingMessageEntity(source);
            }

            public MeetingP2PCallHandlingMessageEntity[] newArray(int size) {
                return new MeetingP2PCallHandlingMessageEntity[size];
            }
        };
}
