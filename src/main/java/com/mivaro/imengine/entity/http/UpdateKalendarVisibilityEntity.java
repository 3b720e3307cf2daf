package com.mivaro.imengine.entity.http;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Reply entity of the HTTP task that uses it.
 */
public class UpdateKalendarVisibilityEntity extends HttpEntity {

    public static final Parcelable.Creator<UpdateKalendarVisibilityEntity> CREATOR = new Parcelable.Creator<UpdateKalendarVisibilityEntity>() {
        @Override
        public UpdateKalendarVisibilityEntity createFromParcel(Parcel source) {
            return new UpdateKalendarVisibilityEntity(source);
        }

        @Override
        public UpdateKalendarVisibilityEntity[] newArray(int size) {
            return new UpdateKalendarVisibilityEntity[size];
        }
    };

    public int resultCode;

    public UpdateKalendarVisibilityEntity() {
    }

    public UpdateKalendarVisibilityEntity(Parcel in) {
        super(in);
        this.resultCode = in.readInt();
    }

    public int getResultCode() {
        return resultCode;
    }

    public void setResultCode(int resultCode) {
        this.resultCode = resultCode;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeInt(this.resultCode);
    }

    @Override
    public String toString() {
        return "UpdateKalendarVisibilityEntity{" + "resultCode=" + resultCode + "}";
    }
}
