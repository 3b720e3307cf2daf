/*
 * Carries a change in the status of a service application within a session. The application is
 * identified by the session and the application record id, and the new status is a plain int. The
 * three fields are parcelled in a fixed order and restored by the Parcel constructor through
 * CREATOR.
 */
package com.mivaro.imengine.entity.tcp;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 服务申请状态改变信息
 */
public class ServiceApplyStatusNotifyEntity extends ProtocolEntity {

    public static final String TAG = ServiceApplyStatusNotifyEntity.class.getSimpleName();

    public String sessionId;
    public String requestId; // 服务申请记录ID
    /**
     * Passed through unchanged; this class defines no named values for it and performs no range
     * check.
     */
    public int status; // 请求状态

    public ServiceApplyStatusNotifyEntity() {
    }

    public String getRequestId() {
        return requestId;
    }

    public String getSessionId() {
        return sessionId;
    }

    public int getStatus() {
        return status;
    }

    public void setRequestId(String requestId) {
        this.requestId = requestId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    @Override
    public String toString() {
        return "ServiceApplyStatusNotifyEntity{" +
                "mSessionId='" + sessionId + '\'' +
                ", mRequestId='" + requestId + '\'' +
                ", mStatus=" + status +
                '}';
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The two strings come first, then the int, and the Parcel constructor reads them in the
        // same order. A new field must be appended on both sides.
        dest.writeString(this.sessionId);
        dest.writeString(this.requestId);
        dest.writeInt(this.status);
    }

    public ServiceApplyStatusNotifyEntity(Parcel in) {
        this.sessionId = in.readString();
        this.requestId = in.readString();
        this.status = in.readInt();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Static factory that Android uses to rebuild instances from a Parcel.
     */
    public static final Parcelable.Creator<ServiceApplyStatusNotifyEntity> CREATOR = new Parcelable.Creator<ServiceApplyStatusNotifyEntity>() {
        @Override
        public ServiceApplyStatusNotifyEntity createFromParcel(Parcel source) {
            return new ServiceApplyStatusNotifyEntity(source);
        }

        @Override
        public ServiceApplyStatusNotifyEntity[] newArray(int size) {
            return new ServiceApplyStatusNotifyEntity[size];
        }
    };
}
