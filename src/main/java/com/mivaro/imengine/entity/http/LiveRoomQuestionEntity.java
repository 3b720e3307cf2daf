/*
 * Carries one live-room question result (code, sequence number, message id, timestamp and body) on
 * top of HttpEntity state as a Parcelable. The superclass state is written first and read first.
 * The fields below must then follow in the same order on both sides.
 */
package com.mivaro.imengine.entity.http;

import android.os.Parcel;

public class LiveRoomQuestionEntity extends HttpEntity {

    public int code;
    public long seq;
    public String msgId;
    public long timestamp;
    public String body;

    public LiveRoomQuestionEntity() {
    }

    /**
     * super(in) consumes the HttpEntity part of the Parcel before these reads, matching
     * super.writeToParcel being called first when writing. Swapping either order misaligns every
     * value that follows.
     */
    public LiveRoomQuestionEntity(Parcel in) {
        super(in);
        this.code = in.readInt();
        this.seq = in.readLong();
        this.msgId = in.readString();
        this.timestamp = in.readLong();
        this.body = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeInt(this.code);
        dest.writeLong(this.seq);
        dest.writeString(this.msgId);
        dest.writeLong(this.timestamp);
        dest.writeString(this.body);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<LiveRoomQuestionEntity> CREATOR = new Creator<LiveRoomQuestionEntity>() {
        @Override
        public LiveRoomQuestionEntity createFromParcel(Parcel source) {
            return new LiveRoomQuestionEntity(source);
        }

        @Override
        public LiveRoomQuestionEntity[] newArray(int size) {
            return new LiveRoomQuestionEntity[size];
        }
    };

    /**
     * Returns the code exactly as received or set; this class gives no meaning to particular
     * values.
     */
    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public long getSeq() {
        return seq;
    }

    public void setSeq(long seq) {
        this.seq = seq;
    }

    public String getMsgId() {
        return msgId;
    }

    public void setMsgId(String msgId) {
        this.msgId = msgId;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public String getBody() {
        return body;
    }

    public void setBody(String body) {
        this.body = body;
    }

    @Override
    public String toString() {
        // Prints timestamp before msgId, unlike the parcel order, so log output does not mirror
        // the parceled layout.
        return "LiveRoomQuestionEntity{" +
                "mCode=" + code +
                ", mSeq=" + seq +
                ", mTimestamp=" + timestamp +
                ", mMsgId='" + msgId + '\'' +
                ", mBody='" + body + '\'' +
                '}';
    }
}
