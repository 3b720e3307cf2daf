/*
 * Carries the result code returned when a calendar is saved, on top of the state held by
 * CalendarHttpEntity. The superclass part is written and read first, then mResultCode, so the two
 * sides keep the same order.
 */
package com.mivaro.imengine.entity.http;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 保存日历的返回实体类
 */

public class SaveKalendarEntity extends CalendarHttpEntity {
    public int mResultCode;

    public int getResultCode() {
        return mResultCode;
    }

    public void setResultCode(int resultCode) {
        this.mResultCode = resultCode;
    }

    @Override
    public String toString() {
        // Prints only mResultCode and leaves out the fields of CalendarHttpEntity.
        return "SaveKalendarEntity{" +
                "mResultCode=" + mResultCode +
                '}';
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeInt(this.mResultCode);
    }

    public SaveKalendarEntity() {
    }

    public SaveKalendarEntity(Parcel in) {
        // The superclass must read its part before mResultCode, matching super.writeToParcel being
        // called first.
        super(in);
        this.mResultCode = in.readInt();
    }

    public static final Parcelable.Creator<SaveKalendarEntity> CREATOR = new Parcelable.Creator<SaveKalendarEntity>() {
        @Override
        public SaveKalendarEntity createFromParcel(Parcel source) {
            return new SaveKalendarEntity(source);
        }

        @Override
        public SaveKalendarEntity[] newArray(int size) {
            return new SaveKalendarEntity[size];
        }
    };
}
