/*
 * Carries a session id, a sequence number and a count, and moves them through an Android Parcel.
 * writeToParcel and the Parcel constructor share one field order (string, long, int), and CREATOR
 * sends unparcelling to that constructor, so the two must change together.
 */
package com.mivaro.imengine.entity.tcp;

import android.os.Parcel;

public class AtReadCountNotifyEntity extends ProtocolEntity {

    public String sessionId;
    public long seq;
    public int count;

    /**
     * Leaves sessionId null and both numbers zero until the setters run.
     */
    public AtReadCountNotifyEntity() {
    }

    public AtReadCountNotifyEntity(String sessionId, long seq, int count) {
        this.sessionId = sessionId;
        this.seq = seq;
        this.count = count;
    }

    public int getCount() {
        return count;
    }

    public long getSeq() {
        return seq;
    }

    public String getSessionId() {
        return sessionId;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setSeq(long seq) {
        this.seq = seq;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    @Override
    public String toString() {
        return String.format("mSessionId=%s, mSeq=%d, mCount=%d", sessionId, seq, count);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(sessionId);
        out.writeLong(seq);
        out.writeInt(count);
    }

    public static final Creator<AtReadCountNotifyEntity> CREATOR
            = new Creator<AtReadCountNotifyEntity>() {

        @Override
        public AtReadCountNotifyEntity createFromParcel(Parcel in) {
            return new AtReadCountNotifyEntity(in);
        }

        @Override
        public AtReadCountNotifyEntity[] newArray(int size) {
            return new AtReadCountNotifyEntity[size];
        }
    };

    /**
     * Reads the three values back in the order writeToParcel wrote them.
     */
    public AtReadCountNotifyEntity(Parcel in) {
        sessionId = in.readString();
        seq = in.readLong();
        count = in.readInt();
    }
}
