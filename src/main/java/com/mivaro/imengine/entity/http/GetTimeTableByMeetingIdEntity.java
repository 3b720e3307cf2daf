/*
 * Holds the answer to a lookup by meeting: a result code plus three identifying strings. It
 * extends CalendarHttpEntity rather than HttpEntity. Its Parcel support writes and reads these
 * four fields in one fixed order after that superclass's own data.
 */
package com.mivaro.imengine.entity.http;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 通过meetingId获取timeTableId
 */

public class GetTimeTableByMeetingIdEntity extends CalendarHttpEntity {

    /** 返回结果代码 */
    public int resultCode;

    /** 日程ID */
    public String timeTableId;

    /** 日历ID */
    public String kalendarId;

    /** 来源 */
    public String origin;

    public GetTimeTableByMeetingIdEntity() {
    }

    public String getKalendarId() {
        return kalendarId;
    }

    public String getOrigin() {
        return origin;
    }

    /**
     * The result sits in resultCode, not in a field named code as in the HttpEntity responses, so
     * callers check getResultCode.
     */
    public int getResultCode() {
        return resultCode;
    }

    public String getTimeTableId() {
        return timeTableId;
    }

    public void setKalendarId(String pKalendarId) {
        kalendarId = pKalendarId;
    }

    public void setOrigin(String pOrigin) {
        origin = pOrigin;
    }

    public void setResultCode(int pResultCode) {
        resultCode = pResultCode;
    }

    public void setTimeTableId(String pTimeTableId) {
        timeTableId = pTimeTableId;
    }

    @Override
    public String toString() {
        return "GetTimeTableByMeetingIdEntity{" +
                "mResultCode=" + resultCode +
                ", mTimeTableId='" + timeTableId + '\'' +
                ", mKalendarId='" + kalendarId + '\'' +
                ", mOrigin='" + origin + '\'' +
                '}';
    }

    /**
     * Creator forwarding to the Parcel constructor.
     */
    public static final Parcelable.Creator<GetTimeTableByMeetingIdEntity> CREATOR
            = new Parcelable.Creator<GetTimeTableByMeetingIdEntity>() {
        @Override
        public GetTimeTableByMeetingIdEntity createFromParcel(Parcel in) {
            return new GetTimeTableByMeetingIdEntity(in);
        }

        @Override
        public GetTimeTableByMeetingIdEntity[] newArray(int size) {
            return new GetTimeTableByMeetingIdEntity[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Order is superclass, resultCode, timeTableId, kalendarId, origin. The three strings
        // share a type, so swapping two of them here or in the constructor would not fail; it
        // would silently mix up their values.
        super.writeToParcel(dest, flags);
        dest.writeInt(this.resultCode);
        dest.writeString(this.timeTableId);
        dest.writeString(this.kalendarId);
        dest.writeString(this.origin);
    }

    /**
     * Reads in the same order writeToParcel writes, starting with the CalendarHttpEntity part.
     */
    public GetTimeTableByMeetingIdEntity(Parcel in) {
        super(in);
        this.resultCode = in.readInt();
        this.timeTableId = in.readString();
        this.kalendarId = in.readString();
        this.origin = in.readString();
    }
}
