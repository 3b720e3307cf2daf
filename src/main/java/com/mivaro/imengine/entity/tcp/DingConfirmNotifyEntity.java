/*
 * Records that one user confirmed a ding in a session, with the confirmation time kept as a long.
 * The three fields pass through a Parcel in the order session id, user id, confirm time. CREATOR
 * calls the Parcel constructor, which reads them in that same order.
 */
package com.mivaro.imengine.entity.tcp;

import android.os.Parcel;
import android.os.Parcelable;

public class DingConfirmNotifyEntity extends ProtocolEntity {

    public static final String TAG = DingConfirmNotifyEntity.class.getSimpleName();

    public String sessionId;

    public String userId;

    /**
     * Kept as a raw long whose unit this class does not fix. It stays 0 if it is never set.
     */
    public long confirmTime;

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
        return "DingConfirmNotifyEntity{" +
                "mSessionId='" + sessionId + '\'' +
                ", mUserId='" + userId + '\'' +
                ", mConfirmTime=" + confirmTime +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The two ids are strings written back to back. Swapping their reads in the constructor
        // would not throw an error; it would silently exchange sessionId and userId.
        dest.writeString(sessionId);
        dest.writeString(userId);
        dest.writeLong(confirmTime);
    }

    public DingConfirmNotifyEntity() {
    }

    public static final Parcelable.Creator<DingConfirmNotifyEntity> CREATOR = new Parcelable.Creator<DingConfirmNotifyEntity>() {
        @Override
        public DingConfirmNotifyEntity createFromParcel(Parcel source) {
            return new DingConfirmNotifyEntity(source);
        }

        @Override
        public DingConfirmNotifyEntity[] newArray(int size) {
            return new DingConfirmNotifyEntity[size];
        }
    };

    public DingConfirmNotifyEntity(Parcel in) {
        // Each read mirrors a write in writeToParcel one for one. A new field must be appended at
        // the same position on both sides.
        sessionId = in.readString();
        userId = in.readString();
        confirmTime = in.readLong();
    }
}
