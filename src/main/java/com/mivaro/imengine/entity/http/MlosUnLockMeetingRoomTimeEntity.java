/*
 * Holds the result code of a request that unlocks time held on a meeting room, on top of the data
 * of CalendarHttpEntity. When writing and reading a Parcel, the superclass goes first and
 * resultCode is appended or read after it, so the child's int always follows the parent's data.
 */
package com.mivaro.imengine.entity.http;

import android.os.Parcel;

/**
 * 解锁会议室所占的时间接口的http报文解析类
 */

public class MlosUnLockMeetingRoomTimeEntity extends CalendarHttpEntity {

    public int resultCode;

    public static final Creator<MlosUnLockMeetingRoomTimeEntity> CREATOR = new Creator<MlosUnLockMeetingRoomTimeEntity>() {
        @Override
        public MlosUnLockMeetingRoomTimeEntity createFromParcel(Parcel source) {
            return new MlosUnLockMeetingRoomTimeEntity(source);
        }

        @Override
        public MlosUnLockMeetingRoomTimeEntity[] newArray(int size) {
            return new MlosUnLockMeetingRoomTimeEntity[size];
        }
    };

    /**
     * resultCode must be written after super.writeToParcel, because the Parcel constructor reads
     * it only after super(in) has consumed the parent's fields.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeInt(this.resultCode);
    }

    public MlosUnLockMeetingRoomTimeEntity(Parcel in) {
        super(in);
        this.resultCode = in.readInt();
    }

    public MlosUnLockMeetingRoomTimeEntity() {
    }

    public int getResultCode() {
        return resultCode;
    }

    public void setResultCode(int resultCode) {
        this.resultCode = resultCode;
    }

    @Override
    public String toString() {
        return "MlosUnLockMeetingRoomTimeEntity{" +
                "mResultCode=" + resultCode +
                '}';
    }
}
