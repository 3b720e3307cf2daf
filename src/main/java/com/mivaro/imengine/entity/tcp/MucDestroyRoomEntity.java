/*
 * Records a room-destroy event: the room ID, the JID of the user who destroyed it, sequence
 * number, timestamp, message ID and sender nickname. The values are exposed through plain
 * accessors and moved through an Android Parcel. The layout is two strings, two longs, then two
 * strings. The Parcel constructor reads that same order back, and CREATOR routes framework reads
 * to it.
 */
package com.mivaro.imengine.entity.tcp;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 销毁聊天室
 */
public class MucDestroyRoomEntity extends ProtocolEntity {
    /** 聊天室ID */
    public String roomId;
    /** 销毁者的jid */
    public String destroyerJid;
    /** 序列号 */
    public long seq;
    /** 时间戳 */
    public long timestamp;
    /** 消息ID */
    public String msgId;
    /** 发送者昵称 */
    public String senderNick;

    public String getDestroyerJid() {
        return destroyerJid;
    }

    public String getMsgId() {
        return msgId;
    }

    public String getRoomId() {
        return roomId;
    }

    public String getSenderNick() {
        return senderNick;
    }

    public long getSeq() {
        return seq;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setDestroyerJid(String destroyerJid) {
        this.destroyerJid = destroyerJid;
    }

    public void setMsgId(String msgId) {
        this.msgId = msgId;
    }

    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }

    public void setSenderNick(String senderNick) {
        this.senderNick = senderNick;
    }

    public void setSeq(long seq) {
        this.seq = seq;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    @Override
    public String toString() {
        // Log text with every field in parcel order. Null strings print as null inside the quotes.
        return "MucDestroyRoomEntity{" + "mRoomId='" + roomId + '\'' + ", mDestroyerJid='"
                + destroyerJid + '\'' + ", mSeq=" + seq + ", mTimestamp=" + timestamp + ", mMsgId='"
                + msgId + '\'' + ", mSenderNick='" + senderNick + '\'' + '}';
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Order: roomId, destroyerJid, seq, timestamp, msgId, senderNick. Because seq and
        // timestamp are both longs, swapping them here alone would exchange their values without
        // any error.
        dest.writeString(this.roomId);
        dest.writeString(this.destroyerJid);
        dest.writeLong(this.seq);
        dest.writeLong(this.timestamp);
        dest.writeString(this.msgId);
        dest.writeString(this.senderNick);
    }

    public MucDestroyRoomEntity() {
    }

    public MucDestroyRoomEntity(Parcel in) {
        // Reads in the same order as writeToParcel. Any field added there must be read at the same
        // position here.
        this.roomId = in.readString();
        this.destroyerJid = in.readString();
        this.seq = in.readLong();
        this.timestamp = in.readLong();
        this.msgId = in.readString();
        this.senderNick = in.readString();
    }

    /**
     * Parcelable requires this static field to rebuild instances and typed arrays.
     */
    public static final Parcelable.Creator<MucDestroyRoomEntity> CREATOR = new Parcelable.Creator<MucDestroyRoomEntity>() {
        @Override
        public MucDestroyRoomEntity createFromParcel(Parcel source) {
            return new MucDestroyRoomEntity(source);
        }

        @Override
        public MucDestroyRoomEntity[] newArray(int size) {
            return new MucDestroyRoomEntity[size];
        }
    };
}
