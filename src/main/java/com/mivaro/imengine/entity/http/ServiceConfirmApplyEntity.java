/*
 * Wraps an integer result code for a service confirm-apply request on top of HttpEntity, with
 * Parcel support that writes the code after the base fields.
 */
package com.mivaro.imengine.entity.http;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Service confirm apply 实体类
 */
public class ServiceConfirmApplyEntity extends HttpEntity {

    /** 错误编码为 :已过期 */
    public static final int HTTP_RESULT_PAST_DUE = 2;

    /**
     * Callers compare it with HTTP_RESULT_PAST_DUE (2) to detect the expired case. It is 0 until
     * it is set.
     */
    public int code;

    public ServiceConfirmApplyEntity() {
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
        builder.append("ServiceConfirmApplyEntity{");
        builder.append("mCode=").append(code);
        builder.append('}');
        return builder.toString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // This must stay the last write after super, so that it lines up with the Parcel
        // constructor, which calls super(in) and then readInt.
        dest.writeInt(this.code);
    }

    public static final Parcelable.Creator<ServiceConfirmApplyEntity> CREATOR
            = new Parcelable.Creator<ServiceConfirmApplyEntity>() {

        @Override
        public ServiceConfirmApplyEntity createFromParcel(Parcel source) {
            return new ServiceConfirmApplyEntity(source);
        }

        @Override
        public ServiceConfirmApplyEntity[] newArray(int size) {
            return new ServiceConfirmApplyEntity[size];
        }
    };

    public ServiceConfirmApplyEntity(Parcel in) {
        super(in);
        this.code = in.readInt();
    }

    /**
     * Returns 0 because no file descriptors are written to the Parcel.
     */
    @Override
    public int describeContents() {
        return 0;
    }

}
