/*
 * Holds the integer result code of a user click-report request, with Parcel transfer that writes
 * the parent's state and then the code.
 */
package com.mivaro.imengine.entity.http;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 用户单击上报接口
 */
public class ClickLogEntity extends HttpEntity {

    /**
     * Result code of the report; stays 0 until it is set.
     */
    public int code;

    public static final Parcelable.Creator<ClickLogEntity> CREATOR
            = new Parcelable.Creator<ClickLogEntity>() {
        public ClickLogEntity createFromParcel(Parcel in) {
            return new ClickLogEntity(in);
        }

        public ClickLogEntity[] newArray(int size) {
            return new ClickLogEntity[size];
        }
    };

    public ClickLogEntity() {
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    @Override
    public String toString() {
        return "ClickLogEntity{"
                + "mCode=" + code
                + '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // Follows the parent's fields; the Parcel constructor reads code last to match.
        dest.writeInt(this.code);
    }

    public ClickLogEntity(Parcel in) {
        super(in);
        this.code = in.readInt();
    }
}
