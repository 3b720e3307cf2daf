package com.mivaro.imengine.entity.http;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Reply entity of the HTTP task that uses it.
 */
public class UpdateRosterItemEntity extends HttpEntity {

    public static final Parcelable.Creator<UpdateRosterItemEntity> CREATOR = new Parcelable.Creator<UpdateRosterItemEntity>() {
        @Override
        public UpdateRosterItemEntity createFromParcel(Parcel source) {
            return new UpdateRosterItemEntity(source);
        }

        @Override
        public UpdateRosterItemEntity[] newArray(int size) {
            return new UpdateRosterItemEntity[size];
        }
    };

    public boolean success;

    public UpdateRosterItemEntity() {
    }

    public UpdateRosterItemEntity(Parcel in) {
        super(in);
        this.success = in.readByte() != 0;
    }

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeByte(this.success ? (byte) 1 : (byte) 0);
    }

    @Override
    public String toString() {
        return "UpdateRosterItemEntity{" + "success=" + success + "}";
    }
}
