/*
 * Holds an unregister result, a status and a request id, alongside HttpEntity's message, and
 * parcels them with a matching writeToParcel and Parcel constructor.
 */
package com.mivaro.facedetectmanager.http.entity;

import android.os.Parcel;

public class UnregisterEntity extends HttpEntity {
    public int status;
    public String requestId;

    public UnregisterEntity() {
    }

    public String getRequestId() {
        return requestId;
    }

    public int getStatus() {
        return status;
    }

    public void setRequestId(String requestId) {
        this.requestId = requestId;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    @Override
    public String toString() {
        // A fresh instance prints UnregisterEntity{mStatus=0, mRequestId='null'}, since int
        // defaults to 0 and a null String appends as null.
        final StringBuffer sb = new StringBuffer("UnregisterEntity{");
        sb.append("mStatus=").append(status);
        sb.append(", mRequestId='").append(requestId).append('\'');
        sb.append('}');
        return sb.toString();
    }

    public static final Creator<UnregisterEntity> CREATOR = new Creator<UnregisterEntity>() {
        @Override
        public UnregisterEntity createFromParcel(Parcel invoke) {
            return new UnregisterEntity(invoke);
        }

        @Override
        public UnregisterEntity[] newArray(int size) {
            return new UnregisterEntity[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // message goes first via super, then status and requestId; the constructor reads in the
        // same order, so a mismatch would put the request id into the wrong slot.
        super.writeToParcel(dest, flags);
        dest.writeInt(status);
        dest.writeString(requestId);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public UnregisterEntity(Parcel invoke) {
        super(invoke);
        status = invoke.readInt();
        requestId = invoke.readString();
    }

}
