/*
 * Holds two integer codes returned when a calendar item is modified, resultCode and responseCode,
 * on top of the CalendarHttpEntity data. Two constants name responseCode values: 4002 for a
 * meeting that has started and 20007 for one in progress that cannot be changed. writeToParcel
 * appends resultCode and then responseCode after the superclass data. The Parcel constructor reads
 * them back in that same order.
 */
package com.mivaro.imengine.entity.http;

import android.os.Parcel;

/**
 * @func 修改日程detail的http报文解析类
 */

public class ModifyTimeTableEntity extends CalendarHttpEntity {

    public static final int RESPONSE_CODE_MEETING_STARTED = 4002;
    public static final int RESPONSE_CODE_IN_MEETING_CAN_NOT_MODIFY = 20007;

    public int resultCode;
    public int responseCode;


    public static final Creator<ModifyTimeTableEntity> CREATOR = new Creator<ModifyTimeTableEntity>() {
        @Override
        public ModifyTimeTableEntity createFromParcel(Parcel source) {
            return new ModifyTimeTableEntity(source);
        }

        @Override
        public ModifyTimeTableEntity[] newArray(int size) {
            return new ModifyTimeTableEntity[size];
        }
    };

    public ModifyTimeTableEntity() {
    }

    public int getResponseCode() {
        return responseCode;
    }

    public void setResponseCode(int responseCode) {
        this.responseCode = responseCode;
    }

    public int getResultCode() {
        return resultCode;
    }

    public void setResultCode(int resultCode) {
        this.resultCode = resultCode;
    }

    @Override
    public String toString() {
        return "ModifyTimeTableEntity{" +
                "mResultCode=" + resultCode +
                ", mResponseCode=" + responseCode +
                '}';
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Both codes are int, so swapping their order here relative to the Parcel constructor
        // would exchange their values without raising any error.
        super.writeToParcel(dest, flags);
        dest.writeInt(this.resultCode);
        dest.writeInt(this.responseCode);
    }

    public ModifyTimeTableEntity(Parcel in) {
        super(in);
        this.resultCode = in.readInt();
        this.responseCode = in.readInt();
    }
}
