/*
 * Carries only a numeric code on top of HttpEntity and writes it into the parcel after the
 * base-class state.
 */
package com.mivaro.imengine.entity.http;

import android.os.Parcel;

public class LaterUpdateEntity extends HttpEntity {

    public int code;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    @Override
    public String toString() {
        return "LaterUpdateEntity{" +
                "mCode=" + code +
                '}';
    }

    public LaterUpdateEntity() {
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // This single int follows super.writeToParcel, so the Parcel constructor must call
        // super(in) before reading it. Otherwise base-class bytes would be read as the code.
        dest.writeInt(this.code);
    }

    public LaterUpdateEntity(Parcel in) {
        super(in);
        this.code = in.readInt();
    }

    public static final Creator<LaterUpdateEntity> CREATOR = new Creator<LaterUpdateEntity>() {
        @Override
        public LaterUpdateEntity createFromParcel(Parcel source) {
            return new LaterUpdateEntity(source);
        }

        @Override
        public LaterUpdateEntity[] newArray(int size) {
            return new LaterUpdateEntity[size];
        }
    };
}
