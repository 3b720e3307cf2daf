/*
 * Carries a code, the longs seq and timestamp, and the strings msgId and body, as an HttpEntity
 * that can be written to a parcel. The parcel order is the base state, code, seq, msgId,
 * timestamp, body. This differs from the order in which the fields are declared, and the Parcel
 * constructor follows the parcel order.
 */
package com.mivaro.imengine.entity.http;

import android.os.Parcel;

public class LiveRoomAnswerEntity extends HttpEntity {

    public int code;
    public long seq;
    public long timestamp;
    public String msgId;
    public String body;

    public String getBody() {
        return body;
    }

    public int getCode() {
        return code;
    }

    public String getMsgId() {
        return msgId;
    }

    public long getSeq() {
        return seq;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setMsgId(String msgId) {
        this.msgId = msgId;
    }

    public void setSeq(long seq) {
        this.seq = seq;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    @Override
    public String toString() {
        return "LiveRoomAnswerEntity{" +
                "mCode=" + code +
                ", mSeq=" + seq +
                ", mTimestamp=" + timestamp +
                ", mMsgId='" + msgId + '\'' +
                ", mBody='" + body + '\'' +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // Keep this sequence matched to the Parcel constructor, not to the field declarations.
        // msgId is written between seq and timestamp, so reordering only one side to match the
        // declarations would misread every value after seq.
        dest.writeInt(this.code);
        dest.writeLong(this.seq);
        dest.writeString(this.msgId);
        dest.writeLong(this.timestamp);
        dest.writeString(this.body);
    }

    public LiveRoomAnswerEntity() {
    }

    /**
     * super(in) must run first so that the base class reads its own part of the parcel before code
     * is read.
     */
    public LiveRoomAnswerEntity(Parcel in) {
        super(in);
        this.code = in.readInt();
        this.seq = in.readLong();
        this.msgId = in.readString();
        this.timestamp = in.readLong();
        this.body = in.readString();
    }

    public static final Creator<LiveRoomAnswerEntity> CREATOR = new Creator<LiveRoomAnswerEntity>() {
        @Override
        public LiveRoomAnswerEntity createFromParcel(Parcel source) {
            return new LiveRoomAnswerEntity(source);
        }

        @Override
        public LiveRoomAnswerEntity[] newArray(int size) {
            return new LiveRoomAnswerEntity[size];
        }
    };
}
