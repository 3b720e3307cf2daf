/*
 * Represents a response with no body, keeping only an int code on top of the HttpEntity data; the
 * code is parceled after the superclass fields.
 */
package com.mivaro.imengine.entity.http;

import android.os.Parcel;

/**
 * <pre>
 *     desc   : 返回的结果是空
 * </pre>
 */

public class EmptyHttpEntity extends HttpEntity {
    /**
     * Defaults to 0 until setCode is called.
     */
    public int mCode;

    public int getCode() {
        return mCode;
    }

    public void setCode(int code) {
        mCode = code;
    }

    @Override
    public String toString() {
        return "EmptyHttpEntity{" +
                "mCode=" + mCode +
                '}';
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The superclass writes first, and the Parcel constructor calls super(in) before reading
        // the code, keeping both sides aligned.
        super.writeToParcel(dest, flags);
        dest.writeInt(this.mCode);
    }

    public EmptyHttpEntity() {
    }

    public EmptyHttpEntity(Parcel in) {
        super(in);
        this.mCode = in.readInt();
    }

    public static final Creator<EmptyHttpEntity> CREATOR = new Creator<EmptyHttpEntity>() {
        @Override
        public EmptyHttpEntity createFromParcel(Parcel source) {
            return new EmptyHttpEntity(source);
        }

        @Override
        public EmptyHttpEntity[] newArray(int size) {
            return new EmptyHttpEntity[size];
        }
    };
}
