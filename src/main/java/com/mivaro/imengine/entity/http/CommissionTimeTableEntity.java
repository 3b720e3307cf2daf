/*
 * Holds one int result code for a commission-service time query. It is parceled after the
 * CalendarHttpEntity base data, so the base class decides the layout of the data that comes first.
 */
package com.mivaro.imengine.entity.http;

import android.os.Parcel;

/**
 * 委托服务查询时间实体类
 */
public class CommissionTimeTableEntity extends CalendarHttpEntity {

    /**
     * Starts at 0 on a fresh instance; no value is given a meaning in this class.
     */
    public int resultCode;

    public int getResultCode() {
        return resultCode;
    }

    public void setResultCode(int resultCode) {
        this.resultCode = resultCode;
    }

    @Override
    public String toString() {
        return "CommissionTimeTableEntity{" +
                "mResultCode=" + resultCode +
                '}';
    }

    public CommissionTimeTableEntity() {
    }

    public CommissionTimeTableEntity(Parcel source) {
        // Base data must be read first because writeToParcel writes it first. The result code is
        // the last int in the Parcel.
        super(source);
        resultCode = source.readInt();
    }

    public static final Creator<CommissionTimeTableEntity> CREATOR = new Creator<CommissionTimeTableEntity>() {
        @Override
        public CommissionTimeTableEntity createFromParcel(Parcel source) {
            return new CommissionTimeTableEntity(source);
        }

        @Override
        public CommissionTimeTableEntity[] newArray(int size) {
            return new CommissionTimeTableEntity[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeInt(resultCode);
    }
}
