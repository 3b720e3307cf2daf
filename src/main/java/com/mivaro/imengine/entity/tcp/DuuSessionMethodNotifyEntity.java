/*
 * Carries a notice that pairs a session and a user with a method code and a status code, and moves
 * it through a Parcel. The Parcel constructor, called by CREATOR, reads the two strings and then
 * the two ints in the order writeToParcel wrote them.
 */
package com.mivaro.imengine.entity.tcp;

import android.os.Parcel;

public class DuuSessionMethodNotifyEntity extends ProtocolEntity {

    public static final Creator<DuuSessionMethodNotifyEntity> CREATOR
            = new Creator<DuuSessionMethodNotifyEntity>() {

        @Override
        public DuuSessionMethodNotifyEntity createFromParcel(Parcel source) {
            return new DuuSessionMethodNotifyEntity(source);
        }

        @Override
        public DuuSessionMethodNotifyEntity[] newArray(int size) {
            return new DuuSessionMethodNotifyEntity[size];
        }
    };

    public String sessionId;

    public String userId;

    /**
     * method and status are plain ints with no defaults or range checks here, so an unset instance
     * carries 0 for both.
     */
    public int method;

    public int status;

    public DuuSessionMethodNotifyEntity() {
    }

    public int getMethod() {
        return method;
    }

    public String getSessionId() {
        return sessionId;
    }

    public int getStatus() {
        return status;
    }

    public String getUserId() {
        return userId;
    }

    public void setMethod(int method) {
        this.method = method;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    @Override
    public String toString() {
        return "DuuSessionMethodNotifyEntity{"
                + "mSessionId='"
                + sessionId
                + '\''
                + ", mUserId='"
                + userId
                + '\''
                + ", mMethod="
                + method
                + ", mStatus="
                + status
                + '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The strings must be written before the ints because the Parcel constructor reads in that
        // order. Since method and status are both ints, swapping them on one side only would
        // silently exchange their values.
        dest.writeString(this.sessionId);
        dest.writeString(this.userId);
        dest.writeInt(this.method);
        dest.writeInt(this.status);
    }

    public DuuSessionMethodNotifyEntity(Parcel in) {
        this.sessionId = in.readString();
        this.userId = in.readString();
        this.method = in.readInt();
        this.status = in.readInt();
    }
}
