package com.mivaro.imengine.entity.http;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Service menu 实体类
 */
public class ServiceMenuEntity extends HttpEntity {

    public int code;

    public ServiceMenuEntity() {
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append("ServiceMenuEntity{");
        builder.append("mCode=").append(code);
        builder.append('}');
        return builder.toString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Parent fields first, then code. The Parcel constructor reads in the same order.
        super.writeToParcel(dest, flags);
        dest.writeInt(this.code);
    }

    public static final Parcelable.Creator<ServiceMenuEntity> CREATOR
            = new Parcelable.Creator<ServiceMenuEntity>() {

        @Override
        public ServiceMenuEntity createFromParcel(Parcel source) {
            return new ServiceMenuEntity(source);
        }

        @Override
        public ServiceMenuEntity[] newArray(int size) {
            return new ServiceMenuEntity[size];
        }
    };

    public ServiceMenuEntity(Parcel in) {
        // super(in) consumes the parent fields first, so readInt picks up code.
        super(in);
        this.code = in.readInt();
    }

}
