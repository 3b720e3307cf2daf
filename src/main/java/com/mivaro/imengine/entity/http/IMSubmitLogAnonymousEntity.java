package com.mivaro.imengine.entity.http;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Reply entity of the HTTP task that uses it.
 */
public class IMSubmitLogAnonymousEntity extends HttpEntity {

    public static final Parcelable.Creator<IMSubmitLogAnonymousEntity> CREATOR = new Parcelable.Creator<IMSubmitLogAnonymousEntity>() {
        @Override
        public IMSubmitLogAnonymousEntity createFromParcel(Parcel source) {
            return new IMSubmitLogAnonymousEntity(source);
        }

        @Override
        public IMSubmitLogAnonymousEntity[] newArray(int size) {
            return new IMSubmitLogAnonymousEntity[size];
        }
    };

    public int code;

    public IMSubmitLogAnonymousEntity() {
    }

    public IMSubmitLogAnonymousEntity(Parcel in) {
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
        return "IMSubmitLogAnonymousEntity{" + "code=" + code + "}";
    }
}
