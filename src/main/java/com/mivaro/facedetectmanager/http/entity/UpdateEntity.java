/*
 * Holds an update result with a status and faceId, the same field layout as RegisterEntity,
 * carried as a Parcelable over HttpEntity's message.
 */
package com.mivaro.facedetectmanager.http.entity;

import android.os.Parcel;

public class UpdateEntity extends HttpEntity {
    public int status;
    public String faceId;

    public UpdateEntity() {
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
        final StringBuffer sb = new StringBuffer("UpdateEntity{");
        sb.append("mStatus=").append(status);
        sb.append(", mFaceId='").append(faceId).append('\'');
        sb.append('}');
        return sb.toString();
    }

    public static final Creator<UpdateEntity> CREATOR = new Creator<UpdateEntity>() {
        @Override
        public UpdateEntity createFromParcel(Parcel invoke) {
            return new UpdateEntity(invoke);
        }

        @Override
        public UpdateEntity[] newArray(int size) {
            return new UpdateEntity[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes message, status, faceId in that order; the Parcel constructor reads them
        // identically, and this layout must be kept in step on both sides.
        super.writeToParcel(dest, flags);
        dest.writeInt(status);
        dest.writeString(faceId);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Reached through CREATOR when unparceling; super(invoke) must stay first so message is
     * consumed before status.
     */
    public UpdateEntity(Parcel invoke) {
        super(invoke);
        status = invoke.readInt();
        faceId = invoke.readString();
    }

}
