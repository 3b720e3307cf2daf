/*
 * Holds the reply to a meeting room time check (a result code, a start and end time, a name and a
 * title) and parcels it after the CalendarHttpEntity base data. writeToParcel and the Parcel
 * constructor share the order int, long, long, string, string, and each handles the base class
 * before its own fields.
 */
package com.mivaro.imengine.entity.http;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 类功能描述：查询会议室时间的返回结果
 */
public class MlosCheckMeetingRoomTimeEntity extends CalendarHttpEntity {

    // 返回值
    public int resultCode;

    // 开始时间
    public long startTime;

    /**
     * Written right after startTime, also as a long. Nothing in this class checks that it is not
     * earlier than startTime.
     */
    public long endTime;

    public String name;

    public String title;

    public long getEndTime() {
        return endTime;
    }

    public String getName() {
        return name;
    }

    public int getResultCode() {
        return resultCode;
    }

    public long getStartTime() {
        return startTime;
    }

    public String getTitle() {
        return title;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setResultCode(int resultCode) {
        this.resultCode = resultCode;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("MlosCheckMeetingRoomEntity{");
        sb.append("mResultCode=").append(resultCode);
        sb.append(", mStartTime=").append(startTime);
        sb.append(", mEndTime=").append(endTime);
        sb.append(", mName='").append(name).append('\'');
        sb.append(", mTitle='").append(title).append('\'');
        sb.append('}');
        return sb.toString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The base portion must come first because the Parcel constructor begins with super(in).
        super.writeToParcel(dest, flags);
        dest.writeInt(this.resultCode);
        dest.writeLong(this.startTime);
        dest.writeLong(this.endTime);
        dest.writeString(this.name);
        dest.writeString(this.title);
    }

    public MlosCheckMeetingRoomTimeEntity() {
    }

    /**
     * Must read in writeToParcel's order. startTime and endTime are both longs, so swapping them
     * on one side would not fail; it would silently exchange the two values.
     */
    public MlosCheckMeetingRoomTimeEntity(Parcel in) {
        super(in);
        this.resultCode = in.readInt();
        this.startTime = in.readLong();
        this.endTime = in.readLong();
        this.name = in.readString();
        this.title = in.readString();
    }

    public static final Parcelable.Creator<MlosCheckMeetingRoomTimeEntity> CREATOR =
            new Parcelable.Creator<MlosCheckMeetingRoomTimeEntity>() {
                @Override
                public MlosCheckMeetingRoomTimeEntity createFromParcel(Parcel source) {
                    return new MlosCheckMeetingRoomTimeEntity(source);
                }

                @Override
                public MlosCheckMeetingRoomTimeEntity[] newArray(int size) {
                    return new MlosCheckMeetingRoomTimeEntity[size];
                }
            };
}
