/*
 * Holds a registration result, a status and the assigned faceId, on top of HttpEntity's message,
 * and parcels them through the paired writeToParcel and Parcel constructor reached via CREATOR.
 */
package com.mivaro.facedetectmanager.http.entity;

import android.os.Parcel;

public class RegisterEntity extends HttpEntity {
    public int status;
    public String faceId;

    public RegisterEntity() {
    }

    public String getFaceId() {
        return faceId;
    }

    public int getStatus() {
        return status;
    }

    public void setFaceId(String faceId) {
        this.faceId = faceId;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    @Override
    public String toString() {
        // A fresh instance prints RegisterEntity{mStatus=0, mFaceId='null'}, since int defaults to
        // 0 and a null String appends as null.
        final StringBuffer sb = new StringBuffer("RegisterEntity{");
        sb.append("mStatus=").append(status);
        sb.append(", mFaceId='").append(faceId).append('\'');
        sb.append('}');
        return sb.toString();
    }

    public static final Creator<RegisterEntity> CREATOR = new Creator<RegisterEntity>() {
        @Override
        public RegisterEntity createFromParcel(Parcel invoke) {
            return new RegisterEntity(invoke);
        }

        @Override
        public RegisterEntity[] newArray(int size) {
            return new RegisterEntity[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Order is message, status, faceId; the constructor mirrors it with super(invoke), readInt
        // and readString, so adding a field means appending it on both sides at the same position.
        super.writeToParcel(dest, flags);
        dest.writeInt(status);
        dest.writeString(faceId);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public RegisterEntity(Parcel invoke) {
        super(invoke);
        status = invoke.readInt();
        faceId = invoke.readString();
    }

}
