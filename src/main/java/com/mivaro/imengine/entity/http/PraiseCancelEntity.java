/*
 * Holds the int result code of a cancel-praise request and passes it between components as a
 * Parcelable, with the HttpEntity fields first and then code.
 */
package com.mivaro.imengine.entity.http;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 取消点赞实体
 */
public class PraiseCancelEntity extends HttpEntity {
    /** 结果代码 **/
    public int code;

    public PraiseCancelEntity() {
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    @Override
    public String toString() {
        // A fresh entity prints as PraiseCancelEntity{mCode=0}.
        return new StringBuilder().append("PraiseCancelEntity{").append("mCode=").append(code).append('}').toString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeInt(this.code);
    }

    /**
     * Reads the base fields through super(in) and then the code, the same order writeToParcel
     * writes them.
     */
    public PraiseCancelEntity(Parcel in) {
        super(in);
        this.code = in.readInt();
    }

    /**
     * Returns 0 because the parcel carries no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<PraiseCancelEntity> CREATOR = new Parcelable.Creator<PraiseCancelEntity>() {
        @Override
        public PraiseCancelEntity createFromParcel(Parcel source) {
            return new PraiseCancelEntity(source);
        }
        
        @Override
        public PraiseCancelEntity[] newArray(int size) {
            return new PraiseCancelEntity[size];
        }
    };
}
