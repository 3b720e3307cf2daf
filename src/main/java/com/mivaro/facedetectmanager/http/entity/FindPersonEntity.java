/*
 * Carries a face-identification result, status, request id, ctfNo, ctfName and faceId, plus the
 * inherited message, as a Parcelable. CREATOR hands each parcel to the Parcel constructor, which
 * must read back exactly what writeToParcel wrote, in the same order.
 */
package com.mivaro.facedetectmanager.http.entity;

import android.os.Parcel;

public class FindPersonEntity extends HttpEntity {
    public int status;
    public String requestId;
    public String ctfNo;
    public String ctfName;
    public String faceId;

    public FindPersonEntity() {
    }

    public String getCtfName() {
        return ctfName;
    }

    public String getCtfNo() {
        return ctfNo;
    }

    public String getFaceId() {
        return faceId;
    }

    public String getRequestId() {
        return requestId;
    }

    public int getStatus() {
        return status;
    }

    public void setCtfName(String ctfName) {
        this.ctfName = ctfName;
    }

    public void setCtfNo(String ctfNo) {
        this.ctfNo = ctfNo;
    }

    public void setFaceId(String faceId) {
        this.faceId = faceId;
    }

    public void setRequestId(String requestId) {
        this.requestId = requestId;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    @Override
    public String toString() {
        return "FindPersonEntity{" +
                "mStatus=" + status +
                ", mRequestId='" + requestId + '\'' +
                ", mCtfNo='" + ctfNo + '\'' +
                ", mCtfName='" + ctfName + '\'' +
                ", mFaceId='" + faceId + '\'' +
                '}';
    }

    public static final Creator<FindPersonEntity> CREATOR = new Creator<FindPersonEntity>() {
        @Override
        public FindPersonEntity createFromParcel(Parcel invoke) {
            return new FindPersonEntity(invoke);
        }

        @Override
        public FindPersonEntity[] newArray(int size) {
            return new FindPersonEntity[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The superclass writes message first; the constructor's super(invoke) consumes it first
        // as well, so the remaining string reads line up with ctfNo, ctfName and faceId.
        super.writeToParcel(dest, flags);
        dest.writeInt(status);
        dest.writeString(requestId);
        dest.writeString(ctfNo);
        dest.writeString(ctfName);
        dest.writeString(faceId);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Every field is read positionally: swapping two writeString calls in writeToParcel would
     * silently swap ctfNo and ctfName without any error, since both are strings.
     */
    public FindPersonEntity(Parcel invoke) {
        super(invoke);
        status = invoke.readInt();
        requestId = invoke.readString();
        ctfNo = invoke.readString();
        ctfName = invoke.readString();
        faceId = invoke.readString();
    }

}
