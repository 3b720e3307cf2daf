/*
 * Holds the result of locking a meeting room time: a result code and a message. The message is
 * kept in resultMessage through overridden getMessage and setMessage. Both fields are parceled
 * after the CalendarHttpEntity base data, int then string, and read back in that order.
 */
package com.mivaro.imengine.entity.http;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 类功能描述：物理锁定会议室时间返回结果
 */
public class MlosLockMeetingRoomTimeEntity extends CalendarHttpEntity {

    // 返回值
    public int resultCode;

    /**
     * Backs getMessage and setMessage, so reads and writes of the message through this type go to
     * this field and are included in the parcel.
     */
    public String resultMessage;

    @Override
    public String getMessage() {
        return resultMessage;
    }

    public int getResultCode() {
        return resultCode;
    }

    @Override
    public void setMessage(String message) {
        this.resultMessage = message;
    }

    public void setResultCode(int resultCode) {
        this.resultCode = resultCode;
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("MlosLockMeetingRoomTimeEntity{");
        sb.append("mResultCode=").append(resultCode);
        sb.append(", mMessage='").append(resultMessage).append('\'');
        sb.append('}');
        return sb.toString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The base data is written before resultCode and resultMessage, which is the order the
        // Parcel constructor expects.
        super.writeToParcel(dest, flags);
        dest.writeInt(this.resultCode);
        dest.writeString(this.resultMessage);
    }

    public MlosLockMeetingRoomTimeEntity() {
    }

    /**
     * super(in) must run first to consume the base data written by super.writeToParcel; the code
     * and the message follow it.
     */
    public MlosLockMeetingRoomTimeEntity(Parcel in) {
        super(in);
        this.resultCode = in.readInt();
        this.resultMessage = in.readString();
    }

    public static final Parcelable.Creator<MlosLockMeetingRoomTimeEntity> CREATOR =
            new Parcelable.Creator<MlosLockMeetingRoomTimeEntity>() {
                @Override
                public MlosLockMeetingRoomTimeEntity createFromParcel(Parcel source) {
                    return new MlosLockMeetingRoomTimeEntity(source);
                }

                @Override
                public MlosLockMeetingRoomTimeEntity[] newArray(int size) {
                    return new MlosLockMeetingRoomTimeEntity[size];
                }
            };
}
