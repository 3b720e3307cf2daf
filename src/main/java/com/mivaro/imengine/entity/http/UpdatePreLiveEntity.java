package com.mivaro.imengine.entity.http;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Reply entity of the HTTP task that uses it.
 */
public class UpdatePreLiveEntity extends HttpEntity {

    public static final Parcelable.Creator<UpdatePreLiveEntity> CREATOR = new Parcelable.Creator<UpdatePreLiveEntity>() {
        @Override
        public UpdatePreLiveEntity createFromParcel(Parcel source) {
            return new UpdatePreLiveEntity(source);
        }

        @Override
        public UpdatePreLiveEntity[] newArray(int size) {
            return new UpdatePreLiveEntity[size];
        }
    };

    public int code;

    public UpdatePreLiveEntity() {
    }

    public UpdatePreLiveEntity(Parcel in) {
        super(in);
        this.code = in.readInt();
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeInt(this.code);
    }

    @Override
    public String toString() {
        return "UpdatePreLiveEntity{" + "code=" + code + "}";
    }
}
