/*
 * Carries one schedule file's numeric id and file name and flattens them into a Parcel. CREATOR
 * rebuilds an instance by reading the id and then the name, in the order writeToParcel wrote them.
 */
package com.mivaro.imengine.entity.http;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 日程文件实体类
 */

public class CalendarFileEntity implements Parcelable {

    /** id */
    public int mId;
    /** 文件名 */
    public String mFileName;

    public CalendarFileEntity() {
        super();
    }

    public String getFileName() {
        return mFileName;
    }

    public int getId() {
        return mId;
    }

    public void setFileName(String fileName) {
        mFileName = fileName;
    }

    public void setId(int id) {
        mId = id;
    }

    @Override
    public String toString() {
        return "CalendarFileEntity{" +
                "mId=" + mId +
                ", mFileName='" + mFileName + '\'' +
                '}';
    }

    // Parcelable

    @Override
    public int describeContents() {
        // Zero, because no field holds a file descriptor, so no special marshalling flag is
        // reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(mId);
        dest.writeString(mFileName);
    }

    /**
     * Reads must mirror writeToParcel exactly; swapping the int and String reads would misalign
     * every value in the Parcel.
     */
    public CalendarFileEntity(Parcel in) {
        mId = in.readInt();
        mFileName = in.readString();
    }

    public static final Creator<CalendarFileEntity> CREATOR = new Creator<CalendarFileEntity>() {
        @Override
        public CalendarFileEntity createFromParcel(Parcel source) {
            return new CalendarFileEntity(source);
        }

        @Override
        public CalendarFileEntity[] newArray(int size) {
            return new CalendarFileEntity[size];
        }
    };
}
