/*
 * Holds one room reservation: the reserving person's name, a start time, an end time and a title.
 * parseFromJson fills a new instance through the setters from a JSON object. writeToParcel and the
 * Parcel constructor move the same four fields in one fixed order: name, start, end, title.
 * CREATOR rebuilds an instance from a Parcel by calling that constructor, so the two sides must
 * keep this order.
 */
package com.mivaro.imengine.entity.http;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

/**
 * @func 会议室被占用报文解析链接
 */
public class MlosOccupyEntity implements Parcelable {

    public String reserveEmpName;
    public long startTime;
    public long endTime;
    public String reserveTitle;

    public MlosOccupyEntity() {
        super();
    }

    /**
     * Missing keys do not fail: optString yields an empty string and optLong yields 0, so an
     * absent startTime reads as 0. A null jsonObject throws NullPointerException on the first
     * call.
     */
    public static MlosOccupyEntity parseFromJson(JSONObject jsonObject) {
        MlosOccupyEntity mlosOccupyEntity = new MlosOccupyEntity();
        mlosOccupyEntity.setReserveEmpName(jsonObject.optString("reserveEmpName"));
        mlosOccupyEntity.setStartTime(jsonObject.optLong("startTime"));
        mlosOccupyEntity.setEndTime(jsonObject.optLong("endTime"));
        mlosOccupyEntity.setReserveTitle(jsonObject.optString("reserveTitle"));
        return mlosOccupyEntity;
    }

    /**
     * Android looks up this static field by name to rebuild instances from a Parcel.
     * createFromParcel delegates to the Parcel constructor, and newArray only allocates an empty
     * array of the given size.
     */
    public static final Creator<MlosOccupyEntity> CREATOR = new Creator<MlosOccupyEntity>() {
        @Override
        public MlosOccupyEntity createFromParcel(Parcel source) {
            return new MlosOccupyEntity(source);
        }

        @Override
        public MlosOccupyEntity[] newArray(int size) {
            return new MlosOccupyEntity[size];
        }
    };

    public long getEndTime() {
        return endTime;
    }

    public String getReserveEmpName() {
        return reserveEmpName;
    }

    public String getReserveTitle() {
        return reserveTitle;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public void setReserveEmpName(String reserveEmpName) {
        this.reserveEmpName = reserveEmpName;
    }

    public void setReserveTitle(String reserveTitle) {
        this.reserveTitle = reserveTitle;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    @Override
    public String toString() {
        return "MlosOccupyEntity{" + "mReserveEmpName='" + reserveEmpName + '\''
                + ", mStartTime=" + startTime + ", mEndTime=" + endTime + ", mReserveTitle='"
                + reserveTitle + '\'' + '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The write order must match the read order in the Parcel constructor. startTime and endTime
     * are both long, so swapping them here would silently swap their values on the reading side.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.reserveEmpName);
        dest.writeLong(this.startTime);
        dest.writeLong(this.endTime);
        dest.writeString(this.reserveTitle);
    }

    /**
     * Reads the fields back in exactly the order writeToParcel wrote them: string, long, long,
     * string.
     */
    public MlosOccupyEntity(Parcel in) {
        this.reserveEmpName = in.readString();
        this.startTime = in.readLong();
        this.endTime = in.readLong();
        this.reserveTitle = in.readString();
    }
}
