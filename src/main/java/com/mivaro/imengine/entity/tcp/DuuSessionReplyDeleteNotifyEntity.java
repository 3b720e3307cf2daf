/*
 * Pairs a session id with a deleteSeq sequence value and moves both through a Parcel, with
 * sessionId first and deleteSeq second on both the write side and the read side.
 */
package com.mivaro.imengine.entity.tcp;

import android.os.Parcel;

public class DuuSessionReplyDeleteNotifyEntity extends ProtocolEntity {

    public static final Creator<DuuSessionReplyDeleteNotifyEntity> CREATOR
            = new Creator<DuuSessionReplyDeleteNotifyEntity>() {

        @Override
        public DuuSessionReplyDeleteNotifyEntity createFromParcel(Parcel source) {
            return new DuuSessionReplyDeleteNotifyEntity(source);
        }

        @Override
        public DuuSessionReplyDeleteNotifyEntity[] newArray(int size) {
            return new DuuSessionReplyDeleteNotifyEntity[size];
        }
    };

    public String sessionId;

    public long deleteSeq;

    public DuuSessionReplyDeleteNotifyEntity() {
    }

    public long getDeleteSeq() {
        return deleteSeq;
    }

    public String getSessionId() {
        return sessionId;
    }

    public void setDeleteSeq(long deleteSeq) {
        this.deleteSeq = deleteSeq;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    @Override
    public String toString() {
        // deleteSeq is quoted like a string here, so sessionId "s1" with deleteSeq 5 prints as
        // DuuSessionReplyDeleteNotifyEntity{mSessionId='s1', mDeleteSeq='5'}.
        return "DuuSessionReplyDeleteNotifyEntity{"
                + "mSessionId='"
                + sessionId
                + '\''
                + ", mDeleteSeq='"
                + deleteSeq
                + '\''
                + '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.sessionId);
        // deleteSeq is written as a long and must be read back with readLong; reading it with
        // readInt would put the stream out of step.
        dest.writeLong(this.deleteSeq);
    }

    public DuuSessionReplyDeleteNotifyEntity(Parcel in) {
        this.sessionId = in.readString();
        this.deleteSeq = in.readLong();
    }
}
