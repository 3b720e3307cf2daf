/*
 * Holds a notice that names a session, a user and a confirmation time, and moves it through a
 * Parcel. writeToParcel emits sessionId, userId and confirmTime in that order, and the Parcel
 * constructor, reached through CREATOR, reads them back in the same order.
 */
package com.mivaro.imengine.entity.tcp;

import android.os.Parcel;

public class DuuConfirmNotifyEntity extends ProtocolEntity {

    public static final String TAG = DuuConfirmNotifyEntity.class.getSimpleName();

    public static final Creator<DuuConfirmNotifyEntity> CREATOR
            = new Creator<DuuConfirmNotifyEntity>() {

        @Override
        public DuuConfirmNotifyEntity createFromParcel(Parcel source) {
            return new DuuConfirmNotifyEntity(source);
        }

        @Override
        public DuuConfirmNotifyEntity[] newArray(int size) {
            return new DuuConfirmNotifyEntity[size];
        }
    };

    public String sessionId;

    public String userId;

    public long confirmTime;

    public DuuConfirmNotifyEntity() {
    }

    public long getConfirmTime() {
        return confirmTime;
    }

    public String getSessionId() {
        return sessionId;
    }

    public String getUserId() {
        return userId;
    }

    public void setConfirmTime(long confirmTime) {
        this.confirmTime = confirmTime;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    @Override
    public String toString() {
        return "DuuConfirmNotifyEntity{"
                + "mSessionId='"
                + sessionId
                + '\''
                + ", mUserId='"
                + userId
                + '\''
                + ", mConfirmTime="
                + confirmTime
                + '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Parcel data is an untyped sequence, so this write order must match the reads in the
        // Parcel constructor exactly; a new field has to be added at the same position in both
        // places.
        dest.writeString(this.sessionId);
        dest.writeString(this.userId);
        dest.writeLong(this.confirmTime);
    }

    public DuuConfirmNotifyEntity(Parcel in) {
        // Null strings survive the round trip, because readString returns null for a value that
        // was written as null.
        this.sessionId = in.readString();
        this.userId = in.readString();
        this.confirmTime = in.readLong();
    }
}
