package com.mivaro.imengine.entity.http;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Reply entity of the HTTP task that uses it.
 */
public class UpdateKalendarSettingEntity extends HttpEntity {

    public static final Parcelable.Creator<UpdateKalendarSettingEntity> CREATOR = new Parcelable.Creator<UpdateKalendarSettingEntity>() {
        @Override
        public UpdateKalendarSettingEntity createFromParcel(Parcel source) {
            return new UpdateKalendarSettingEntity(source);
        }

        @Override
        public UpdateKalendarSettingEntity[] newArray(int size) {
            return new UpdateKalendarSettingEntity[size];
        }
    };

    public int resultCode;

    public UpdateKalendarSettingEntity() {
    }

    public UpdateKalendarSettingEntity(Parcel in) {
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
        return "UpdateKalendarSettingEntity{" + "resultCode=" + resultCode + "}";
    }
}
