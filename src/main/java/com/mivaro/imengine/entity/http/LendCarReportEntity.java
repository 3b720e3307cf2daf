/*
 * Holds a numeric code on top of HttpEntity, writes it into the parcel after the base-class state
 * and reads it back in the same order.
 */
package com.mivaro.imengine.entity.http;

import android.os.Parcel;

public class LendCarReportEntity extends HttpEntity {


    public int code;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    @Override
    public String toString() {
        return "LendCarReportEntity{" +
                "mCode=" + code +
                '}';
    }

    public LendCarReportEntity() {
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeInt(this.code);
    }

    public LendCarReportEntity(Parcel in) {
        super(in);
        this.code = in.readInt();
    }

    /**
     * Android finds CREATOR by name through reflection when it rebuilds the object from a parcel,
     * so no code here refers to it. The annotation only silences the unused warning, and the field
     * must stay public static final under this name.
     */
    @SuppressWarnings("unused")
    public static final Creator<LendCarReportEntity> CREATOR = new Creator<LendCarReportEntity>() {
        @Override
        public LendCarReportEntity createFromParcel(Parcel source) {
            return new LendCarReportEntity(source);
        }

        @Override
        public LendCarReportEntity[] newArray(int size) {
            return new LendCarReportEntity[size];
        }
    };
}
