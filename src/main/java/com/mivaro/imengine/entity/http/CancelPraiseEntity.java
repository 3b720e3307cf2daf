/*
 * Response to cancelling a praise, holding a server code and, on failure, a description, both
 * parcelled after the superclass state.
 */
package com.mivaro.imengine.entity.http;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * mCode starts at Integer.MIN_VALUE rather than 0. On a fresh instance whose code was never set,
 * getCode returns -2147483648, which cannot be mistaken for the success value 0.
 */
public class CancelPraiseEntity extends HttpEntity {
    /** 服务器响应成功，状态码为0，失败非零 */
    public int mCode = Integer.MIN_VALUE;
    /** 响应描述，code为0无此字段，非零时有此字段 */
    public String mDescription;
    
    public int getCode() {
        return mCode;
    }
    
    public String getDesc() {
        return mDescription;
    }
    
    public void setCode(int code) {
        this.mCode = code;
    }    
    
    public void setDesc(String description) {
        this.mDescription = description;
    }    
    
    @Override
    public String toString() {
        return "CancelPraiseEntity [mCode=" + mCode + ", mDescription=" + mDescription + "]";
    }

    // Parcelable
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeInt(mCode);
        dest.writeString(mDescription);
    }

    public CancelPraiseEntity() {
        super();
    }
    
    /**
     * Private, so instances are rebuilt from a Parcel only through CREATOR; reads follow
     * writeToParcel's order, code then description.
     */
    private CancelPraiseEntity(Parcel in) {
        super(in);
        mCode = in.readInt();
        mDescription = in.readString();
    }
    
    public static final Parcelable.Creator<CancelPraiseEntity> CREATOR = new Parcelable.Creator<CancelPraiseEntity>() {
        public CancelPraiseEntity createFromParcel(Parcel in) {
            return new CancelPraiseEntity(in);
        }
        public CancelPraiseEntity[] newArray(int size) {
            return new CancelPraiseEntity[size];
        }
    };
}
