package com.mivaro.imengine.entity.http;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Reply entity of the HTTP task that uses it.
 */
public class UpdateStatusEntity extends HttpEntity {

    public static final Parcelable.Creator<UpdateStatusEntity> CREATOR = new Parcelable.Creator<UpdateStatusEntity>() {
        @Override
        public UpdateStatusEntity createFromParcel(Parcel source) {
            return new UpdateStatusEntity(source);
        }

        @Override
        public UpdateStatusEntity[] newArray(int size) {
            return new UpdateStatusEntity[size];
        }
    };

    public int code;
    public long statusId;

    public UpdateStatusEntity() {
    }

    public UpdateStatusEntity(Parcel in) {
        super(in);
        this.code = in.readInt();
        this.statusId = in.readLong();
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public long getStatusId() {
        return statusId;
    }

    public void setStatusId(long statusId) {
        this.statusId = statusId;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeInt(this.code);
        dest.writeLong(this.statusId);
    }

    @Override
    public String toString() {
        return "UpdateStatusEntity{" + "code=" + code + ", " + "statusId=" + statusId + "}";
    }
}
