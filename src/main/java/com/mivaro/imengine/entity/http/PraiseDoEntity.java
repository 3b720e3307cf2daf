/*
 * Holds the int result code of a praise request and passes it between components as a Parcelable,
 * with the HttpEntity fields first and then code.
 */
package com.mivaro.imengine.entity.http;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 点赞实体
 */
public class PraiseDoEntity extends HttpEntity {
    /** 结果代码 **/
    public int code;

    public PraiseDoEntity() {
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    @Override
    public String toString() {
        // A fresh entity prints as PraiseDoEntity{mCode=0}.
        return new StringBuilder().append("PraiseDoEntity{").append("mCode=").append(code).append('}').toString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeInt(this.code);
    }

    /**
     * Reads the base fields through super(in) and then the code, in the order writeToParcel wrote
     * them.
     */
    public PraiseDoEntity(Parcel in) {
        super(in);
        this.code = in.readInt();
    }

    /**
     * Returns 0 because nothing written to the parcel is a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<PraiseDoEntity> CREATOR = new Parcelable.Creator<PraiseDoEntity>() {
        @Override
        public PraiseDoEntity createFromParcel(Parcel source) {
            return new PraiseDoEntity(source);
        }
        
        @Override
        public PraiseDoEntity[] newArray(int size) {
            return new PraiseDoEntity[size];
        }
    };
}
