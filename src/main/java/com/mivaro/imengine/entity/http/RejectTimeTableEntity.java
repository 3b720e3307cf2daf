/*
 * Carries an int result code on top of CalendarHttpEntity and parcels it after the superclass
 * data.
 */
package com.mivaro.imengine.entity.http;

import android.os.Parcel;
import android.os.Parcelable;

public class RejectTimeTableEntity extends CalendarHttpEntity {

    public static final Parcelable.Creator<RejectTimeTableEntity> CREATOR = new Parcelable.Creator<RejectTimeTableEntity>() {
        @Override
        public RejectTimeTableEntity createFromParcel(Parcel in) {
            return new RejectTimeTableEntity(in);
        }

        @Override
        public RejectTimeTableEntity[] newArray(int size) {
            return new RejectTimeTableEntity[size];
        }
    };

    /**
     * Defaults to 0 until it is set or read from a Parcel.
     */
    public int resultCode;

    public RejectTimeTableEntity() {
    }

    /**
     * super(in) must consume the CalendarHttpEntity part before resultCode can be read at the
     * right position.
     */
    public RejectTimeTableEntity(Parcel in) {
        super(in);
        resultCode = in.readInt();
    }

    public int getResultCode() {
        return resultCode;
    }

    public void setResultCode(int resultCode) {
        this.resultCode = resultCode;
    }

    @Override
    public String toString() {
        return "RejectTimeTableEntity{" +
                "mResultCode=" + resultCode +
                '}';
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeInt(resultCode);
    }
}
