/*
 * Holds the reply to sending a live-room message, a code and a sequence number, parceled after the
 * HttpEntity superclass state.
 */
package com.mivaro.imengine.entity.http;

import android.os.Parcel;

public class LiveRoomSendMessageEntity extends HttpEntity {

    public int code;
    /**
     * Stored and parceled as an int with readInt and writeInt, unlike the long seq in
     * LiveRoomQuestionEntity. Changing its type means changing both parcel methods together.
     */
    public int seq;

    public LiveRoomSendMessageEntity() {
    }

    public LiveRoomSendMessageEntity(Parcel in) {
        super(in);
        this.code = in.readInt();
        this.seq = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The superclass writes first, so the Parcel constructor, which calls super(in) before
        // reading code and seq, sees the same order.
        super.writeToParcel(dest, flags);
        dest.writeInt(this.code);
        dest.writeInt(this.seq);
    }

    public static final Creator<LiveRoomSendMessageEntity> CREATOR = new Creator<LiveRoomSendMessageEntity>() {
        @Override
        public LiveRoomSendMessageEntity createFromParcel(Parcel source) {
            return new LiveRoomSendMessageEntity(source);
        }

        @Override
        public LiveRoomSendMessageEntity[] newArray(int size) {
            return new LiveRoomSendMessageEntity[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public int getSeq() {
        return seq;
    }

    public void setSeq(int seq) {
        this.seq = seq;
    }

    @Override
    public String toString() {
        return "LiveRoomSendMessageEntity{" +
                "mCode=" + code +
                ", mSeq=" + seq +
                '}';
    }
}
